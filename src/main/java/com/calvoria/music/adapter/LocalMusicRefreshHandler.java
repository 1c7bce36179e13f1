/*
 * Redraws the local music list on every message it receives. It is created with no looper
 * argument, so it binds to the looper of the thread that built the adapter.
 */
package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for refreshing adapter from playback listener.
 */
final class LocalMusicRefreshHandler extends Handler {

    final LocalMusicAdapter adapter;

    LocalMusicRefreshHandler(LocalMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
