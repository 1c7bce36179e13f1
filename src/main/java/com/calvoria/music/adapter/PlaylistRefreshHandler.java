/*
 * Redraws a PlaylistAdapter on any message, on the thread whose looper the handler was created
 * with. The message content is ignored.
 */
package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

final class PlaylistRefreshHandler extends Handler {
    final PlaylistAdapter adapter;

    PlaylistRefreshHandler(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
