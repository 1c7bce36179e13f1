/*
 * Service-side binder that answers IMusicService calls by delegating each one to the owning
 * MusicService. setVolume does not pass its level on.
 */
package com.calvoria.music.service;

import android.os.RemoteException;

final class MusicServiceBinder extends MusicServiceStub {
    final MusicService service;

    MusicServiceBinder(MusicService service) {
        this.service = service;
    }

    @Override
    public final void start() {
        service.startPlayback();
    }

    @Override
    public final void registerCallback(MusicCallBack callBack) {
        // Replaces any earlier callback. Passing null clears it, and the service's null checks
        // then treat that as no client being present.
        service.callback = callBack;
    }

    @Override
    public final MusicCallBack getCallback() {
        return service.callback;
    }

    @Override
    public final void pause() {
        service.pausePlayback();
    }

    @Override
    public final void stop() {
        service.stopPlayback();
    }

    @Override
    public final long getPosition() {
        return service.getPosition();
    }

    @Override
    public final long getDuration() {
        return service.getDuration();
    }

    @Override
    public final void play(String path, boolean withTimeout) {
        service.setSong(path, withTimeout);
    }

    @Override
    public final void seekTo(long position) {
        this.service.seekTo(position);
    }

    @Override
    public final void setVolume(float level) {
        MusicService.doNothing();
    }

    @Override
    public final boolean isPlaying() {
        return service.isPlaying();
    }

    @Override
    public final void refresh() throws RemoteException {
        if (service.callback != null) {
            // Rebuilds the notification from five values fetched one at a time from the client.
            // Each is a separate binder call, and a RemoteException from any of them goes back to
            // the caller.
            service.showNotification(service.callback.getTitle(), service.callback.getArtist(), service.callback.getCoverPath(), service.callback.isLive(), service.callback.getPlayState());
        }
    }
}
