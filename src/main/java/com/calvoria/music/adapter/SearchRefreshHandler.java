/*
 * Redraws a SearchResultAdapter on any message, running notifyDataSetChanged on the looper thread
 * the handler was built on. The message contents are ignored.
 */
package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

final class SearchRefreshHandler extends Handler {
    final SearchResultAdapter adapter;

    SearchRefreshHandler(SearchResultAdapter adapter_) {
        adapter = adapter_;
    }

    @Override
    public final void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
