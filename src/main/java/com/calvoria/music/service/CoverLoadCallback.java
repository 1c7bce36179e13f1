/*
 * Receives a cover image after an asynchronous load and rebuilds the playback notification with
 * it. It reuses the title, artist and play state captured when the load was requested, and uses
 * the image only while the client still reports the same cover path.
 */
package com.calvoria.music.service;

import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;

import com.calvoria.music.imageloader.LoadCallback;
import com.calvoria.music.storage.ErrorLogger;

final class CoverLoadCallback implements LoadCallback {
    private final String title;
    private final String artist;
    private final boolean live;
    private final String playState;
    final MusicService service;

    CoverLoadCallback(MusicService service, String title, String artist, boolean live, String playState) {
        this.service = service;
        this.title = title;
        this.artist = artist;
        this.live = live;
        this.playState = playState;
    }

    @Override
    public final void onImageLoaded(Object path, BitmapDrawable bitmapDrawable) {
        try {
            // Only use the image if it still belongs to the current album
            if (this.service.callback != null && path != null && path.toString().equals(this.service.callback.getCoverPath()) && bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                // A late image for a track that has since changed fails the path check and is
                // dropped. A recycled bitmap is skipped because drawing it would throw.
                this.service.buildNotification(this.title, this.artist, bitmapDrawable.getBitmap(), this.playState);
            }
        } catch (RemoteException e) {
            ErrorLogger.debug();
        }
    }
}
