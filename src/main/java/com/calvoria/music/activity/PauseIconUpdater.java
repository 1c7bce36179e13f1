package com.calvoria.music.activity;

import com.calvoria.music.R;

/**
 * Sets the pause image on the play button; must run on the main thread.
 */
final class PauseIconUpdater implements Runnable {
    final MainActivity activity;

    PauseIconUpdater(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        activity.playButton.setImageResource(R.drawable.home_pause_selector);
    }
}
