/*
 * Tracks the binding to the music service for MusicPlayer. On connect it marks the player bound,
 * wraps the binder in the service interface and registers the player's callback so service events
 * reach PlayerServiceCallback. On disconnect it clears both fields.
 */
package com.calvoria.music.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvoria.music.service.MusicServiceStub;
import com.calvoria.music.storage.ErrorLogger;

final class PlayerServiceConnection implements ServiceConnection {

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        this.player.bound = false;
        this.player.player = null;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        this.player.bound = true;
        this.player.player = MusicServiceStub.asInterface(service);
        try {
            this.player.player.registerCallback(this.player.playerCallback);
        } catch (final RemoteException e1) {
            e1.getMessage();
            ErrorLogger.logError();
        }
    }

    PlayerServiceConnection(final MusicPlayer player) {
        super();
        this.player = player;
    }

    final MusicPlayer player;
}
