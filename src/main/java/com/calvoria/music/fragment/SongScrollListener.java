/*
 * Pauses image loading while the song list is flung or dragged by touch and resumes it for any
 * other scroll state, so images load once the list stops moving.
 */
package com.calvoria.music.fragment;

import android.widget.AbsListView;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.view.ScrollStateListener;

final class SongScrollListener implements ScrollStateListener {
    final SingerSongFragment owner;

    SongScrollListener(SingerSongFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onScrollStateChanged(int scrollState) {
        // Modes 1 and 2 pause image loading, any other mode resumes it
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

            ImageLoader imageloader = ImageLoader.getInstance();
            // getInstance can return null, and then the scroll change is ignored.
            if (imageloader != null) {
                imageloader.setPauseWork(true);
            }
        } else {
            ImageLoader imageloader = ImageLoader.getInstance();
            if (imageloader != null) {
                imageloader.setPauseWork(false);
            }
        }
    }
}
