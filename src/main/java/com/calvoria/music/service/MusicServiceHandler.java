/*
 * Handler built on WeakHandler that gets the MusicService as its target and releases the service's
 * wake lock on message 2. Every other message code is ignored.
 */
package com.calvoria.music.service;

import android.os.Message;

import com.calvoria.music.handler.WeakHandler;

final class MusicServiceHandler extends WeakHandler {
    public MusicServiceHandler(MusicService service) {
        super(service);
    }

    @Override
    public final void onMessage(Message msg, Object target) {
        MusicService service = (MusicService) target;
        switch (msg.what) {
            case 2:
                service.wakeLock.release();
                break;
            default:
                break;
        }
    }
}
