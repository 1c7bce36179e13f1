/*
 * Runnable that sets the main screen's play button from the state of one track captured at
 * construction. The state is read when run executes, not when the runnable is built, so it
 * reflects the track at that moment.
 */
package com.calvoria.music.activity;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;

final class PlaybackIconUpdater implements Runnable {
    private final MusicEntity entity;
    final MainActivity activity;

    PlaybackIconUpdater(MainActivity mainActivity, MusicEntity musicentity) {
        activity = mainActivity;
        entity = musicentity;
    }

    @Override
    public final void run() {
        // Status 3 (LOADING_STATE) shows the pause image; every other status shows the play image.
        if (PlayState.LOADING_STATE == entity.getPlayState()) {
            activity.playButton.setImageResource(R.drawable.home_pause_selector);
            return;
        } else {
            activity.playButton.setImageResource(R.drawable.home_play_selector);
            return;
        }
    }
}
