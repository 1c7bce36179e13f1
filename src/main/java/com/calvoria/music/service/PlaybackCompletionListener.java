/*
 * Runs when the current track finishes. It signals the player's handler, tells the client the
 * track ended, then redraws the notification from the client's current details.
 */
package com.calvoria.music.service;

import android.media.MediaPlayer;
import android.os.RemoteException;

import com.calvoria.music.storage.ErrorLogger;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayer player;

    PlaybackCompletionListener(MusicPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The null check lets completion proceed when setHandler was never called; in that case
        // message 2 is simply not sent.
        if (this.player.handler != null) {
            this.player.handler.sendEmptyMessage(2);
        }
        if (this.player.service.callback != null) {
            try {
                this.player.service.callback.onTrackFinished();
                // The details are read after onTrackFinished returns, so the notification shows
                // whatever the client reports at that point. A RemoteException from any call skips
                // the rest.
                this.player.service.showNotification(this.player.service.callback.getTitle(), this.player.service.callback.getArtist(), this.player.service.callback.getCoverPath(), this.player.service.callback.isLive(), this.player.service.callback.getPlayState());
            } catch (RemoteException e) {
                ErrorLogger.debug();
            }
        }
    }
}
