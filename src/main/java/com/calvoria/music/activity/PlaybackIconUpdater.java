package com.calvoria.music.activity;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;

/**
 * Chooses the play button image from the entity status at run time, not at construction.
 */
final class PlaybackIconUpdater implements Runnable {
    private final MusicEntity entity;
    final MainActivity activity;

    PlaybackIconUpdater(MainActivity mainActivity, MusicEntity musicentity) {
        activity = mainActivity;
        entity = musicentity;
    }

    @Override
    public final void run() {
        // Status 3 shows the pause image; every other status shows the play image.
        if (3 == entity.getStatus()) {
            activity.playButton.setImageResource(R.drawable.home_pause_selector);
            return;
        } else {
            activity.playButton.setImageResource(R.drawable.home_play_selector);
            return;
        }
    }
}
