/*
 * Reacts to a broadcast carrying a track path: it either skips to the next track or asks the
 * client for the previous one, then passes the path to the shared media event dispatcher.
 */
package com.calvoria.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.calvoria.music.media.MediaEventDispatcher;
import com.calvoria.music.storage.ErrorLogger;

final class MusicActionReceiver extends BroadcastReceiver {
    final MusicService service;

    MusicActionReceiver(MusicService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("intent_key_path");
        // It advances only when the service is playing and the path matches the current song. In
        // the other cases, including a stopped player, the client's onPrevious runs if a callback
        // is registered.
        if (this.service.isPlaying() && (this.service.currentSongPath != null) && path.equals(this.service.currentSongPath)) {
            this.service.playNext();
        } else if (this.service.callback != null) {
            try {
                this.service.callback.onPrevious();
            } catch (RemoteException e) {
                ErrorLogger.debug();
            }
        }
        MediaEventDispatcher.getInstance().dispatch(path);
    }
}
