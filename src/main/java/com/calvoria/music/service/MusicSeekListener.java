/*
 * Forwards seek-completion events of a MusicPlayer's MediaPlayer to the service's remote callback,
 * skipping the call when no callback is registered.
 */
package com.calvoria.music.service;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.RemoteException;

import com.calvoria.music.storage.ErrorLogger;

final class MusicSeekListener implements OnSeekCompleteListener {

    final MusicPlayer owner;

    MusicSeekListener(MusicPlayer musicPlayer) {
        owner = musicPlayer;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        if (owner.service.callback != null) {
            // A RemoteException is caught and ErrorLogger.log is called rather than letting it
            // escape the MediaPlayer callback.
            try {
                owner.service.callback.onSeekComplete();
            } catch (RemoteException e1) {
                e1.getMessage();
                ErrorLogger.log();
            }
        }
    }
}
