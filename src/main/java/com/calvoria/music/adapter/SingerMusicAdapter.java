/*
 * Lists a singer's songs and keeps each row in step with the shared MusicPlayer and
 * DownloadController. The adapter registers itself as the player's listener, and playback,
 * progress and download callbacks post a message whose handler calls notifyDataSetChanged on the
 * thread that created the adapter. getView resets every song except the player's current one to
 * INIT_STATE and sends row taps to PlayClickListener and button taps to ItemActionClickListener.
 * setIntent supplies the Intent that PlayClickListener passes to the player along with the
 * playlist.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.controller.ChangeListener;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;

import java.util.List;

public final class SingerMusicAdapter extends BaseAdapter implements ChangeListener,
        PlaybackListener {

    /**
     * Raw list of MusicEntity objects, read directly by both click listeners through this
     * package-private field.
     */
    List musicList;

    Context context;

    public MusicPlayer playerManager;

    /**
     * Stays null until setIntent is called, and is handed to the player with the playlist on every
     * row tap.
     */
    Intent intent;

    private Handler handler;

    public SingerMusicAdapter(Context context, List musicList) {
        this.context = context;
        this.musicList = musicList;
        playerManager = MusicPlayer.getInstance();
        playerManager.setPlayerListener(this);
        // Every refresh goes through this handler, so notifyDataSetChanged runs on the thread that
        // created the adapter rather than the thread delivering the callback.
        handler = new SingerMusicRefreshHandler(this);
    }

    @Override
    public final int getCount() {
        return musicList.size();
    }

    @Override
    public final Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder = null;
        if (convertView == null) {
            holder = new MusicViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.singer_music_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.music_name_tv);
            holder.infoView = (TextView) convertView.findViewById(R.id.music_info_tv);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.music_down);
            holder.indicatorView = convertView.findViewById(R.id.indicator);
            holder.mvTagView = convertView.findViewById(R.id.music_tag_mv);

            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }

        // The row id becomes its position, which PlayClickListener reads back to find the song.
        convertView.setId(position);
        convertView.setOnClickListener(itemClickListener);
        MusicEntity entity = (MusicEntity) musicList.get(position);

        // Both buttons carry the entity itself, so ItemActionClickListener needs no position
        // lookup.
        holder.downloadButton.setTag(entity);
        holder.mvTagView.setTag(entity);
        holder.downloadButton.setOnClickListener(actionClickListener);
        holder.mvTagView.setOnClickListener(actionClickListener);
        holder.titleView.setText(entity.getName());
        holder.infoView.setText(entity.getDisplayName());

        // A row matching the player's current song hands its entity to the player as the current
        // entity; every other song is reset to INIT_STATE, which hides its indicator below.
        if (entity.isSameSong(playerManager.getCurrentEntity())) {
            playerManager.replaceCurrentEntity(entity);
        } else {
            entity.setPlayState(PlayState.INIT_STATE);
        }
        // Playing, paused and loading all show the indicator and INIT_STATE hides it; any other
        // state leaves the recycled view as it was.
        switch (entity.getPlayState()) {
            case INIT_STATE:
                holder.indicatorView.setVisibility(View.INVISIBLE);
                break;
            case PLAY_STATE:
                holder.indicatorView.setVisibility(View.VISIBLE);
                break;
            case PAUSE_STATE:

                holder.indicatorView.setVisibility(View.VISIBLE);
                break;
            case LOADING_STATE:
                holder.indicatorView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The background is set in both branches because a recycled row may come from a song in
        // the other download state.
        if (DownloadController.getInstance().isDownloadingOrDone(entity)) {
            holder.downloadButton.setBackgroundResource(R.drawable.finder_ic_download_disable);

        } else {
            holder.downloadButton.setBackgroundResource(R.drawable.music_down_selector);

        }

        // The MV tag shows only when getMvRef is exactly "1"; TextUtils.equals treats a null value
        // as not equal.
        if (TextUtils.equals("1", entity.getMvRef())) {
            holder.mvTagView.setVisibility(View.VISIBLE);
        } else {
            holder.mvTagView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist before getView
     * is first called.
     */
    private View.OnClickListener actionClickListener = new ItemActionClickListener(this);
    private View.OnClickListener itemClickListener   = new PlayClickListener(this);

    @Override
    public final void onTrackStart(MusicEntity entity) {
        // All refreshes use the same empty message 0; SingerMusicRefreshHandler ignores the message
        // contents.
        handler.sendEmptyMessage(0);
    }

    /**
     * Track stop and display state changes trigger no refresh.
     */
    @Override
    public final void onTrackStop(MusicEntity entity) {
    }

    @Override
    public final void onTrackEnded(MusicEntity entity) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackResume(MusicEntity entity) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackPaused(MusicEntity entity) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackUnpaused(MusicEntity entity) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onDisplayStateChanged(Context context, int state, MusicEntity entity) {

    }

    @Override
    public final void onProgress(long duration, MusicEntity entity) {
        // Every progress callback redraws the whole list.
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onDownloadChanged() {
        handler.sendEmptyMessage(0);

    }

    /**
     * The stored Intent is read only when a row is tapped, so a new one applies from the next tap.
     */
    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

}
