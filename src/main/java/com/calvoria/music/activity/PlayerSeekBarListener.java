/*
 * Links the player's seek bar to lyrics and playback: every progress change, from the user or from
 * code, scrolls the lyrics, while the seek itself happens only once the finger lifts.
 */
package com.calvoria.music.activity;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    PlayerSeekBarListener(MediaPlayerActivity mediaplayeractivity) {
        activity = mediaplayeractivity;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        activity.scrollLyricToTime(progress);
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
		// Seeking once on release with the final progress avoids a seek for each step of the drag.
		activity.playerManager.seekTo(seekbar.getProgress());
    }

    final MediaPlayerActivity activity;
}
