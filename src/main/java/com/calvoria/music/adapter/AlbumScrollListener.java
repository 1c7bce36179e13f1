/*
 * Pauses image loading while the album list scrolls and resumes it once scrolling stops; each
 * change sets the adapter's layoutMode, so during a scroll getView takes left covers from the
 * memory cache only, and on idle the whole list is redrawn.
 */
package com.calvoria.music.adapter;

import android.widget.AbsListView;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.view.ScrollStateListener;

/**
 * 滚动时置位标志位
 */
final class AlbumScrollListener implements ScrollStateListener {
    final SingerAlbumAdapter adapter;

    AlbumScrollListener(SingerAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrollStateChanged(int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.layoutMode = 2;
            ImageLoader.getInstance().setPauseWork(true);
        } else {
            adapter.layoutMode = 0;
            ImageLoader.getInstance().setPauseWork(false);
            adapter.notifyDataSetChanged();
        }
    }
}
