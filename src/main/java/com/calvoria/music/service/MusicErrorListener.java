/*
 * Handles MediaPlayer errors for a MusicPlayer. It first cancels the owner's pending timeout task,
 * then either rebuilds the player after a server-died error or reports any other error to the
 * service's remote callback.
 */
package com.calvoria.music.service;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.calvoria.music.storage.ErrorLogger;

final class MusicErrorListener implements OnErrorListener {

    final MusicPlayer owner;

    MusicErrorListener(MusicPlayer musicPlayer) {
        owner = musicPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
    	Log.e("SystemError", "--------------------");
        owner.handler.removeCallbacks(owner.timeoutTask);
        switch(what){
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            // recreate the player and retry playback after a short delay
        	owner.saveBookmarkIfNeccessary();
    		// The bookmark is saved before the old player is released. The replacement gets a
    		// partial wake lock, and message 3 is posted to the owner's handler after 2000 ms.
    		owner.player.release();
    		owner.player = new MediaPlayer();
    		owner.player.setWakeMode(owner.service, PowerManager.PARTIAL_WAKE_LOCK);
    		owner.handler.sendMessageDelayed(owner.handler.obtainMessage(3), 2000);
        break;

        default:
            // Other errors are forwarded only while a remote callback is registered. A
            // RemoteException is caught and ErrorLogger.log is called instead of propagating it.
            if(owner.service.callback!=null){
                try {
                	owner.service.callback.onError();
                } catch (RemoteException e1) {
                    e1.getMessage();
                    ErrorLogger.log();
                }
        	}
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not invoked.
        return true;
    }
}
