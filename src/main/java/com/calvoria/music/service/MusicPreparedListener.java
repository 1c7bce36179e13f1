/*
 * Marks a MusicPlayer as prepared when MediaPlayer finishes preparing. It cancels the owner's
 * timeout task and notifies the service's remote callback if one is set.
 */
package com.calvoria.music.service;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.RemoteException;

import com.calvoria.music.storage.ErrorLogger;

final class MusicPreparedListener implements OnPreparedListener {

    final MusicPlayer owner;

    MusicPreparedListener(MusicPlayer musicPlayer) {
        owner = musicPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        // Removing the timeout keeps it from firing once preparation has already succeeded.
        owner.handler.removeCallbacks(owner.timeoutTask);
        owner.prepared = true;
        if (owner.service.callback != null) {
	        try {
				owner.service.callback.onPrepared();
			} catch (RemoteException e1) {
                e1.getMessage();
                ErrorLogger.log();
			}
        }
    }
}
