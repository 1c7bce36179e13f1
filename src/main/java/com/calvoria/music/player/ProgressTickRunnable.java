/*
 * Periodic progress poller. Each run reads the service position into lastPosition and reschedules
 * the player's progressUpdater one second later. Unless the player is idle, it then stores the
 * position on the current entity and reports it to the player listener and the notifier.
 */
package com.calvoria.music.player;

import com.calvoria.music.storage.ErrorLogger;

final class ProgressTickRunnable implements Runnable {

    @Override
    public void run() {
        // With no bound service it returns without rescheduling, so ticking stops until something
        // posts it again.
        if (this.player.player == null) {
            return;
        }
        // Reset first, so a failed read leaves 0 rather than a stale position.
        this.player.lastPosition = 0L;

        try {
            this.player.lastPosition = this.player.player.getPosition();
            // Rescheduled before the idle check, so polling continues while idle and only the
            // reporting is skipped.
            this.player.handler.postDelayed(this.player.progressUpdater, 1000L);

            if (this.player.isIdle()) {
                return;
            }
            this.player.currentEntity.playedPosition = this.player.lastPosition;
            if (this.player.playerListener != null) {
                this.player.playerListener.onProgress(this.player.lastPosition, this.player.currentEntity);
            }
            this.player.notifier.onProgress(this.player.lastPosition, this.player.currentEntity);
        } catch (final Exception exception) {
            exception.getMessage();
            ErrorLogger.logError();
        }
    }

    ProgressTickRunnable(final MusicPlayer player) {
        super();
        this.player = player;
    }

    final MusicPlayer player;
}
