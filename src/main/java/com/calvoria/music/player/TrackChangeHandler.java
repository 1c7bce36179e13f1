/*
 * Handles the reply for loading one entity, which is fixed at construction. Code 0 with an entity
 * replaces the current entity and plays it, but only if its file uid still matches the current
 * one, so a late reply for a track already left is ignored. Any other message resets the state to
 * INIT_STATE when the stored entity is still current, and reports the track ended to the listener
 * and the notifier.
 */
package com.calvoria.music.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;

final class TrackChangeHandler extends Handler {

    @Override
    public void handleMessage(final Message message) {
        final int messageCode = message.what;
        final Object messageObject = message.obj;

        // A code 0 message with a null obj falls through to the else branch and is handled as a
        // failure.
        if (messageCode == 0 && messageObject != null) {
            // Matching by getFileUid lets a different object for the same track replace the
            // current one before playSource.
            if (this.player.currentEntity != null && TextUtils.equals(this.player.currentEntity.getFileUid(), ((MusicEntity) messageObject).getFileUid())) {
                this.player.currentEntity = (MusicEntity) messageObject;
                this.player.playSource(this.player.currentEntity);
            }
        } else if (this.player.currentEntity != null && TextUtils.equals(this.player.currentEntity.getFileUid(), this.entity.getFileUid())) {
            // A failed reply for a song no longer current leaves the current one alone.
            this.player.currentEntity.setPlayState(PlayState.INIT_STATE);
            if (this.player.playerListener != null) {
                this.player.playerListener.onTrackEnded(this.entity);
            }
            this.player.notifier.onTrackEnded(this.entity);
        }
    }

    TrackChangeHandler(final MusicPlayer player, final MusicEntity entity) {
        super();
        this.player = player;
        this.entity = entity;
    }

    final MusicPlayer player;
    private final MusicEntity entity;
}
