package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Each message triggers a full redraw of the adapter's rows.
 */
final class RefreshHandler2 extends Handler {
    final SingerMusicAdapter adapter;

    RefreshHandler2(SingerMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
