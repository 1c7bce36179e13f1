/*
 * Receives callbacks from the music service and bridges them to MusicPlayer. Event callbacks
 * become message codes on the player's handler, while query callbacks read the current entity
 * directly and return null when there is none. onPrepared and onSourceTimeout also track which
 * source label of the current entity is in use. They keep sourceIndex inside the labels list
 * before logging it.
 */
package com.calvoria.music.player;

import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.service.MusicCallBackStub;
import com.calvoria.music.stats.ActionLogger;

final class PlayerServiceCallback extends MusicCallBackStub {

    @Override
    public void onPrepared() {
        // Records the URL only when the entity has no download URL yet, so only the first
        // successful prepare logs the source label with action "2".
        if (!TextUtils.isEmpty(this.player.currentUrl) && this.player.currentEntity != null && TextUtils.isEmpty(this.player.currentEntity.getDownloadUrl())) {
            this.player.currentEntity.setDownloadUrl(this.player.currentUrl);
            if (this.player.currentEntity.getLabels() != null && !this.player.currentEntity.getLabels().isEmpty()) {
                // Clamps sourceIndex to the last label: with 3 labels and sourceIndex 5, it
                // becomes 2, so get stays in range.
                this.player.sourceIndex = (this.player.sourceIndex >= this.player.currentEntity.getLabels().size()) ? (this.player.currentEntity.getLabels().size() - 1) : this.player.sourceIndex;
                ActionLogger.logAction("2", this.player.currentEntity.getLabels().get(this.player.sourceIndex));
            }
        }
        // Code 8 makes PlayerHandler resume playback on its looper.
        this.player.handler.sendEmptyMessage(8);
    }

    @Override
    public void onTrackFinished() {
        this.player.handler.sendEmptyMessage(9);
    }

    @Override
    public void onPlayNext() {
        this.player.handler.sendEmptyMessage(1);
    }

    @Override
    public void onPrevious() {
        this.player.handler.sendEmptyMessage(2);
    }

    @Override
    public void onPause(final boolean notify) {
        // obtainMessage takes a Message bound to this handler; the flag travels boxed in obj, and
        // PlayerHandler unboxes it.
        final Message message = this.player.handler.obtainMessage();
        message.what = 4;
        message.obj = notify;
        this.player.handler.sendMessage(message);
    }

    @Override
    public void onPlayCurrent() {
        this.player.handler.sendEmptyMessage(5);
    }

    @Override
    public String getTitle() {
        if (this.player.currentEntity != null) {
            return this.player.currentEntity.getName();
        }
        return null;
    }

    @Override
    public String getCoverPath() {
        if (this.player.currentEntity != null) {
            return this.player.currentEntity.getExtraStr2();
        }
        return null;
    }

    @Override
    public String getArtist() {
        if (this.player.currentEntity != null) {
            return this.player.currentEntity.getDisplayName();
        }
        return null;
    }

    @Override
    public void onError() {
        this.player.handler.sendEmptyMessage(0);
    }

    @Override
    public boolean isLoading() {
        return this.player.isLoading();
    }

    @Override
    public void onSeekComplete() {
        this.player.handler.sendEmptyMessage(10);
    }

    @Override
    public void onSourceTimeout() {
        // On timeout, the label in use is logged with action "14" and the index is advanced so the
        // retry can try the next source. With 2 labels and index 1, it logs label 1 and sets the
        // index to 2, which the next clamp pulls back to 1.
        if (this.player.currentEntity != null && this.player.currentEntity.getLabels() != null && !this.player.currentEntity.getLabels().isEmpty()) {
            this.player.sourceIndex = (this.player.sourceIndex >= this.player.currentEntity.getLabels().size()) ? (this.player.currentEntity.getLabels().size() - 1) : this.player.sourceIndex;
            ActionLogger.logAction("14", this.player.currentEntity.getLabels().get(this.player.sourceIndex));
            this.player.sourceIndex++;
        }
        // Runs even when there are no labels, retrying the same entity; it is called directly
        // rather than posted through the handler.
        this.player.prepareEntity(this.player.currentEntity);
    }

    @Override
    public boolean isLive() {
         // Reports live when there is no entity or when getFileFrom is anything but 1; a value of
         // 1 gives false.
         return this.player.currentEntity == null || 1 != this.player.currentEntity.getFileFrom();
    }

    @Override
    public String getPlayState() {
        if (this.player.currentEntity != null) {
            return this.player.currentEntity.getPlayState().toString();
        }
        return null;
    }

    PlayerServiceCallback(final MusicPlayer musicPlayer) {
        super();
        this.player = musicPlayer;
    }

    final MusicPlayer player;
}
