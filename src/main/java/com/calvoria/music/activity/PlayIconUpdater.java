package com.calvoria.music.activity;

import com.calvoria.music.R;

/**
 * Sets the play image on the play button; must run on the main thread.
 */
final class PlayIconUpdater implements Runnable {
    final MainActivity activity;

    PlayIconUpdater(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        activity.playButton.setImageResource(R.drawable.home_play_selector);
    }
}
