/*
 * Receives the reply to one URL request that DownloadController made for a single song. A message
 * with what 0 and a MusicEntity passes that entity to saveDownloadUrls; any other reply drops the
 * song's uid from the active set and notifies listeners.
 */
package com.calvoria.music.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calvoria.music.entity.MusicEntity;

final class DownloadUrlHandler extends Handler {

    private final MusicEntity entity;
    private final Context context;
    final DownloadController owner;

    DownloadUrlHandler(DownloadController outer, Context context, MusicEntity entity) {
        this.owner = outer;
        this.context = context;
        this.entity = entity;
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        Object obj = message.obj;
        if (what == 0 && obj != null) {
            MusicEntity entity = (MusicEntity) obj;
            DownloadController.saveDownloadUrls(this.context, entity);
        } else {
            owner.activeDownloadIds.remove(this.entity.getFileUid());
            this.owner.notifyChanged(this.entity);
        }
    }
}
