package com.calvoria.music.service;

import android.os.RemoteException;
import android.util.Log;

/**
 * Posted five seconds after a flagged play; it resets the player and tells the callback the source
 * timed out.
 */
final class PlayTimeoutTask implements Runnable {
    final MusicPlayer player;

    PlayTimeoutTask(MusicPlayer musicPlayer) {
        this.player = musicPlayer;
    }

    @Override
    public final void run() {
        if (this.player.service.callback != null) {
            try {
                Log.e("myError", "--------------------");
                // reset leaves the player idle, so it must be prepared again before it can start.
                this.player.player.reset();
                this.player.service.callback.onSourceTimeout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
