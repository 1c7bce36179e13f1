/*
 * Cancels the song menu, which runs any cancel listener before dismissing it, then collapses the
 * open operation panel and redraws the list.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

/**
 * Listener for menu cancel.
 */
final class MenuCancelListener implements DialogInterface.OnClickListener {

    final LocalMusicAdapter adapter;

    MenuCancelListener(LocalMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }
}
