/*
 * Redraws the song list for any message it receives, ignoring the message's fields, on the Looper
 * of the thread that created it.
 */
package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

final class SingerMusicRefreshHandler extends Handler {
    final SingerMusicAdapter adapter;

    SingerMusicRefreshHandler(SingerMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
