/*
 * Pauses playback and tells the client to pause when a broadcast carries a state extra equal to 0.
 * Broadcasts without that extra, or with any other value, leave playback unchanged.
 */
package com.calvoria.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.calvoria.music.storage.ErrorLogger;

final class PlaybackStateReceiver extends BroadcastReceiver {
    final MusicService service;

    PlaybackStateReceiver(MusicService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ErrorLogger.log();
        // Without this check, a broadcast with no state extra would read the default 0 and pause
        // playback.
        if (intent.hasExtra("state")) {
            // A state of 0, or a missing value that defaults to 0, pauses playback and tells the
            // callback to pause as well.
            if (intent.getIntExtra("state", 0) == 0) {
                this.service.pausePlayback();
                if (this.service.callback != null) {
                    try {
                        // Passing true asks the client to show the pause as well. A failure to
                        // reach the client is logged, and the local pause stays in effect.
                        this.service.callback.onPause(true);
                    } catch (RemoteException e) {
                        ErrorLogger.debug();
                    }
                }
            } else {
                intent.getIntExtra("state", 0);
            }
        }
    }
}
