package com.calvoria.music.adapter;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.view.ScrollStateListener;

/**
 * 滚动时置位标志位
 */
final class AlbumColumnListener implements ScrollStateListener {
    final SingerAlbumAdapter adapter;

    AlbumColumnListener(SingerAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrollStateChanged(int scrollState) {
        // Any non-zero scroll state counts as scrolling and pauses the shared ImageLoader.
        if (scrollState != 0) {
            adapter.layoutMode = 2;
            ImageLoader.getInstance().setPauseWork(true);
        } else {
            // When scrolling stops, the loader resumes and the visible rows are rebuilt so their
            // covers load normally.
            adapter.layoutMode = 0;
            ImageLoader.getInstance().setPauseWork(false);
            adapter.notifyDataSetChanged();
        }
    }
}
