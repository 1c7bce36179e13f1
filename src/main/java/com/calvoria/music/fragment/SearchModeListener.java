package com.calvoria.music.fragment;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.view.ScrollStateListener;

/**
 * Maps list scroll modes onto the shared ImageLoader so image loading stops in modes 1 and 2 and
 * resumes otherwise.
 */
final class SearchModeListener implements ScrollStateListener {
    final SingerSongFragment owner;

    SearchModeListener(SingerSongFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onScrollStateChanged(int newMode) {
        // Modes 1 and 2 pause image loading, any other mode resumes it
        if (newMode == 2 || newMode == 1) {

            // The loader singleton may be null, so each branch checks before touching it.
            ImageLoader imageloader = ImageLoader.getInstance();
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
