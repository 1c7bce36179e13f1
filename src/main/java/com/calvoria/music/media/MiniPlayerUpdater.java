package com.calvoria.music.media;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;

/**
 * Mini player updater class
 * 
 */
public final class MiniPlayerUpdater {

    // Mini player
    final MiniPlayerBar miniPlayer;

    /**
     * Construct a new MiniPlayerUpdater with specified mini player
     */
    public MiniPlayerUpdater(MiniPlayerBar miniPlayer) {
        // Holds the bar, whose package fields it updates directly.
        this.miniPlayer = miniPlayer;
    }

    /**
     * Show the mini player and update it on the UI thread
     */
    public final void showWithAnimation() {
        // Posts to the UI thread, since playback callbacks may come from another thread.
        miniPlayer.activity.runOnUiThread(new MiniPlayerUpdateTask(this));
    }

    /**
     * Refresh state for mini player
     */
    public final void refreshState() {
        // Restore button image
        miniPlayer.playButton.setImageResource(R.drawable.ic_mini_play);
        // No entity is read while the player is idle; progressFor needs a current entity.
        if (!miniPlayer.playerManager.isIdle()) {
            MusicEntity mEntity = miniPlayer.playerManager.getCurrentEntity();
            miniPlayer.updateTitle(mEntity);
            miniPlayer.progressBar.setProgress(MiniPlayerBar.progressFor(mEntity.playedPosition, mEntity));
            miniPlayer.updateCover(mEntity);
        }
    }
}
