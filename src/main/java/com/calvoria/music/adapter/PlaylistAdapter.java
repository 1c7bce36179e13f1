/*
 * Shows the user's playlists, each a ResultSection, with a play/pause button and a collapsible
 * strip of edit and delete controls. Each button stores its row position as its view tag, and one
 * onClick dispatches on the view id. At most one row is expanded; selectedPosition tracks it, with
 * -1 meaning none. As a PlaybackListener, the adapter posts its playback callbacks to
 * PlaylistRefreshHandler, which redraws the list so the play icons follow the player state.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.CreatePlayListActivity;
import com.calvoria.music.activity.PlayListActivity;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.ResultSection;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.stats.ActionLogger;
import com.calvoria.music.view.CustomDialogBuilder;

import java.util.List;

public final class PlaylistAdapter extends BaseAdapter implements
        View.OnClickListener, PlaybackListener {

    private Context context;
    private MusicPlayer player;
    /**
     * Built in the constructor, so the no-argument Handler binds to the looper of the thread that
     * creates the adapter, and redraws run there.
     */
    private Handler refreshHandler;
    /**
     * Row whose edit/delete strip is showing, or -1 for none. It is package-private so
     * DeletePlaylistDialogListener can clear it.
     */
    int selectedPosition = -1;

    /**
     * Items must be ResultSection objects, because getView and onClick cast them without checks.
     */
    List playlists;

    public PlaylistAdapter(Context context, List lists) {
        this.context = context;
        this.playlists = lists;
        player = MusicPlayer.getInstance();
        refreshHandler = new PlaylistRefreshHandler(this);
    }

    @Override
    public final int getCount() {
        return playlists.size();
    }

    @Override
    public final Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PlaylistItemHolder holder;
        if (convertView == null) {
            holder = new PlaylistItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.playlist_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.playlist_name_tv);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.playlist_info_tv);
            holder.playButton = (ImageView) convertView
                    .findViewById(R.id.playlist_play);
            holder.operateButton = (ImageView) convertView
                    .findViewById(R.id.playlist_operate);
            holder.operateLayout = convertView
                    .findViewById(R.id.playlist_operate_layout);
            holder.editButton = (ImageView) convertView
                    .findViewById(R.id.playlist_edit);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.playlist_delete);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistItemHolder) convertView.getTag();
        }

        ResultSection playlist = (ResultSection) playlists.get(position);
        holder.playButton.setTag(position);
        holder.playButton.setOnClickListener(this);
        // The operate button holds two tags: the keyed tag points at this row's operate layout for
        // onClick, and the plain tag holds the position like the other buttons.
        holder.operateButton.setTag(R.id.tag_view, holder.operateLayout);
        holder.operateButton.setTag(position);
        holder.operateButton.setOnClickListener(this);
        holder.editButton.setTag(position);
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(this);
        holder.nameView.setText(playlist.getSectionTitle());
        // A null item list is shown as a count of 0.
        holder.infoView.setText((playlist.getItems() == null ? 0 : playlist
                .getItems().size())
                + " " + context.getResources().getString(R.string.songs));

        // Visibility is set on every bind because rows are recycled; otherwise a reused view would
        // keep another row's expanded state.
        if (position == selectedPosition)
            holder.operateLayout.setVisibility(View.VISIBLE);
        else
            holder.operateLayout.setVisibility(View.GONE);

        // the first playlist cannot be edited or removed
        if (position == 0) {
            holder.operateButton.setVisibility(View.GONE);
        } else {
            holder.operateButton.setVisibility(View.VISIBLE);
        }

        // A playlist counts as current when its section type equals the current entity's list
        // position. For example, with section type 3 and a current entity at list position 3 in
        // PLAY_STATE, this row shows the pause icon and every other row shows play.
        if (player.getCurrentEntity() != null
                && playlist.getSectionType() == player.getCurrentEntity()
                        .getListPosition()) {
            switch (player.getCurrentEntity().getPlayState()) {
            case INIT_STATE:
            case PAUSE_STATE:
                holder.playButton
                        .setImageResource(R.drawable.playlist_play_selector);
                break;
            case LOADING_STATE:
            case PLAY_STATE:
                holder.playButton
                        .setImageResource(R.drawable.playlist_pause_selector);
                break;
            }
        } else {
            holder.playButton
                    .setImageResource(R.drawable.playlist_play_selector);
        }
        return convertView;
    }

    /**
     * Collapses the expanded row without redrawing, so the caller must refresh the list for the
     * change to show.
     */
    public final void clearSelection() {
        selectedPosition = -1;
    }

    @Override
    public final void onClick(View view) {
        // Every click target stores an Integer position as its plain tag, set in getView.
        int position = (Integer) view.getTag();
        ResultSection list = (ResultSection) playlists.get(position);
        switch (view.getId()) {
        case R.id.playlist_edit:
            if (list != null) {
                // Clears the expanded row before opening the editor.
                selectedPosition = -1;
                Intent intent = new Intent(context, CreatePlayListActivity.class);
                // The section type is passed as the list id to CreatePlayListActivity.
                intent.putExtra("music_list_id", list.getSectionType());
                intent.putExtra("music_list_name", list.getSectionTitle());
                this.context.startActivity(intent);
            }
            break;
        case R.id.playlist_play:
            // A non-empty list becomes the player's playlist, with PlayListActivity as its return
            // intent. This happens before the toggle below, even when the list is already playing.
            if (list.getItems() != null && !list.getItems().isEmpty()) {
                Intent intent = new Intent(context.getApplicationContext(),
                        PlayListActivity.class);
                player.setPlaylist(list.getItems(), intent);
            }
            MusicEntity currentEntity = player.getCurrentEntity();
            // If the current song belongs to this list, the button toggles between pause and
            // start. Otherwise playback starts from the list's first song. An empty or null list
            // that holds no current song does nothing here.
            if (currentEntity != null
                    && list.getSectionType() == currentEntity.getListPosition()) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.startEntity(currentEntity);
                }
            } else {
                if (list.getItems() != null && !list.getItems().isEmpty()) {
                    player.startEntity((MusicEntity) list.getItems().get(0));
                    ActionLogger.log("3");
                }
            }
            break;
        case R.id.playlist_operate:
            // The layout comes from the keyed tag set in getView. Its visibility is set directly,
            // and notifyDataSetChanged then redraws the other rows, so a previously expanded row
            // collapses.
            View layout = (View) view.getTag(R.id.tag_view);
            // Tapping the open row's button closes it; tapping any other row's button opens that
            // row instead.
            if (position == selectedPosition) {
                selectedPosition = -1;
                layout.setVisibility(View.GONE);
            } else {
                selectedPosition = position;
                layout.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
            break;
        case R.id.playlist_delete:
            if (list != null) {
                String title = this.context.getResources().getString(
                        R.string.app_name);
                String msg = this.context.getResources().getString(
                        R.string.remove_playlist_promot);
                CustomDialogBuilder builder = new CustomDialogBuilder(context);
                builder.setTitle(title);
                builder.setMessage(msg);
                // The positive button gets this adapter, the context and the chosen list. The
                // negative button only closes the dialog and collapses the row.
                builder.setPositiveButton(new RemovePlaylistListener(this, context, list));
                builder.setNegativeButton(new DeletePlaylistDialogListener(this));
                builder.create().show();
            }
            break;
        }
    }

    @Override
    public final void onTrackStart(MusicEntity entity) {
        // Posts a message rather than redrawing here, so the redraw runs on the handler's thread
        // whatever thread delivers this callback.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackEnded(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackStop(MusicEntity entity) {

    }

    @Override
    public final void onTrackResume(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackUnpaused(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackPaused(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onProgress(long millis, MusicEntity entity) {
        // Each progress tick triggers a full list redraw.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onDisplayStateChanged(Context context, int playState,
            MusicEntity entity) {

    }
}
