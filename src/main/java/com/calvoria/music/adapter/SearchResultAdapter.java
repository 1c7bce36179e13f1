/*
 * Renders mixed search results from a PlaylistHolder: singer suggestions, songs, album results and
 * section titles. The holder keeps two parallel lists: entities holds each row's Integer view type
 * and selectedEntities holds its data. Both must match in length and order. Song rows wire
 * DownloadClickListener and ItemClickListener. Playback and download callbacks post to
 * SearchRefreshHandler, so redraws keep the play indicators and download icons current.
 */
package com.calvoria.music.adapter;

import android.content.Context;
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
import com.calvoria.music.entity.AlbumResult;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.entity.SectionHeader;
import com.calvoria.music.entity.SongSingers;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.player.PlaylistHolder;
import com.calvoria.music.view.AlbumSearchView;
import com.calvoria.music.view.SingerSuggestView;

public final class SearchResultAdapter extends BaseAdapter implements
        ChangeListener, PlaybackListener {

    /**
     * Package-private, like model, so the click listeners can reach the context, player and lists.
     */
    Context context;
    PlaylistHolder model;
    /**
     * All rows share one instance of each listener, and each listener finds its row from the
     * clicked view.
     */
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);
    private View.OnClickListener itemClickListener = new ItemClickListener(this);
    private Handler refreshHandler;

    public SearchResultAdapter(Context context, PlaylistHolder model) {
        this.context = context;
        this.model = model;
        refreshHandler = new SearchRefreshHandler(this);
    }

    @Override
    public final int getCount() {
        return model.selectedEntities.size();
    }

    @Override
    public final Object getItem(int position) {
        return model.selectedEntities.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Reads the type from model.entities, not from the data item. The value must be 0 to 3 to
        // fit getViewTypeCount.
        return (Integer) model.entities.get(position);
    }

    @Override
    public final int getViewTypeCount() {
        // The types are 0 for singers, 1 for a song, 2 for albums and 3 for a section title.
        return 4;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
        case 2: { // album results
            AlbumResult match = (AlbumResult) model.selectedEntities
                    .get(position);
            // Album and singer rows are built fresh on every call and ignore convertView, so their
            // views are never reused.
            AlbumSearchView search = new AlbumSearchView(context);
            search.setAlbums(match.albums);
            convertView = search;
            break;
        }
        case 1: { // single song
            SearchItemHolder holder;
            if (convertView == null) {
                holder = new SearchItemHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.search_music_item, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.music_name_tv);
                holder.infoView = (TextView) convertView
                        .findViewById(R.id.music_info_tv);
                holder.downloadView = (TextView) convertView
                        .findViewById(R.id.music_down);
                holder.indicatorView = convertView
                        .findViewById(R.id.indicator);
                holder.tagView = convertView
                        .findViewById(R.id.music_tag_mv);
                convertView.setTag(holder);
            } else {
                holder = (SearchItemHolder) convertView.getTag();
            }

            // The row id is set to its position so ItemClickListener can look up the item. It is
            // reset on every bind because the view may be recycled.
            convertView.setId(position);
            convertView.setOnClickListener(itemClickListener);

            MusicEntity entity = (MusicEntity) model.selectedEntities
                    .get(position);
            // Both buttons get the entity itself as their tag, which DownloadClickListener casts
            // back.
            holder.downloadView.setTag(entity);
            holder.tagView.setTag(entity);
            holder.downloadView.setOnClickListener(downloadClickListener);
            holder.tagView.setOnClickListener(downloadClickListener);
            holder.nameView.setText(entity.getName());
            holder.infoView.setText(entity.getDisplayName());
            // A row matching the player's current song is passed to replaceCurrentEntity. Any
            // other song is reset to INIT_STATE, so only the current song's row can show the
            // indicator.
            if (entity.isSameSong(model.player.getCurrentEntity())) {
                model.player.replaceCurrentEntity(entity);
            } else {
                entity.setPlayState(PlayState.INIT_STATE);
            }

            // INVISIBLE rather than GONE keeps the indicator's space, so the row does not shift as
            // playback starts or stops.
            switch (entity.getPlayState()) {
            case INIT_STATE:
                holder.indicatorView.setVisibility(View.INVISIBLE);
                break;
            case LOADING_STATE:
                holder.indicatorView.setVisibility(View.VISIBLE);
                break;
            case PLAY_STATE:
                holder.indicatorView.setVisibility(View.VISIBLE);
                break;
            case PAUSE_STATE:
                holder.indicatorView.setVisibility(View.VISIBLE);
                break;
            }

            // Rechecked on every bind so a recycled row shows the icon for its own song.
            // onDownloadChanged triggers the redraw that updates it.
            if (DownloadController.getInstance().isDownloadingOrDone(entity)) {
                holder.downloadView
                        .setBackgroundResource(R.drawable.finder_ic_download_disable);
            } else {
                holder.downloadView
                        .setBackgroundResource(R.drawable.music_down_selector);
            }

            // "1" marks a song that has a music video
            if (TextUtils.equals("1",
                    entity.getMvRef())) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            break;
        }
        case 0: { // singer suggestions
            SongSingers match = (SongSingers) model.selectedEntities
                    .get(position);
            SingerSuggestView ssv = new SingerSuggestView(context);
            ssv.setSingers(match.singers);
            convertView = ssv;
            break;
        }
        case 3: { // section title
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.search_result_title, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.result_title_name);
                holder.numberView = (TextView) convertView
                        .findViewById(R.id.result_title_num);
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }

            SectionHeader header = (SectionHeader) model.selectedEntities
                    .get(position);
            holder.titleView.setText(header.getTitle());
            // Wraps the count in parentheses; for example, a count of 12 shows "(12)".
            holder.numberView.setText("(" + header.getCount() + ")");
            break;
        }
        }
        return convertView;
    }

    @Override
    public final void onDisplayStateChanged(Context context, int playState, MusicEntity entity) {

    }

    @Override
    public final void onDownloadChanged() {
        // Every download change, and every playback callback except stop, including each progress
        // tick, triggers a full redraw through the handler.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onProgress(long millis, MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackPaused(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackUnpaused(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackEnded(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackResume(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackStart(MusicEntity entity) {
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onTrackStop(MusicEntity entity) {

    }
}
