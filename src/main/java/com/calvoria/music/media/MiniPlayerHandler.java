/*
 * Receives the reply to the song-icon request that the mini player makes when a track has neither
 * album art nor an image URL, and shows the image from the reply only if it still belongs to the
 * current track.
 */
package com.calvoria.music.media;

import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.handler.WeakHandler;
import com.calvoria.music.imageloader.ImageLoader;

final class MiniPlayerHandler extends WeakHandler {
    
    MiniPlayerHandler(MiniPlayerBar miniPlayerBar) {
        super(miniPlayerBar);
    }

    @Override
    public final void onMessage(Message msg, Object obj) {
        MiniPlayerBar miniPlayerBar = (MiniPlayerBar) obj;
        int what = msg.what;
        Object request = msg.obj;
        if (what != 0) return;
        if (request != null && request instanceof MusicEntity) {
            MusicEntity entity = (MusicEntity)request;
            // A reply for a track that is no longer current is dropped, so a late answer can't
            // replace the cover of the new track.
            if (miniPlayerBar.playerManager.getCurrentEntity() == null || !TextUtils.equals(entity.getFileUid(), miniPlayerBar.playerManager.getCurrentEntity().getFileUid())) {
                return;
            }
            ImageLoader.getInstance().displayImage(entity.getExtraStr2(), miniPlayerBar.albumImage);
            miniPlayerBar.playerManager.refreshNotification();
        }
    }
}
