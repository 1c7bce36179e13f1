/*
 * Negative button of the local-music delete dialog: it closes the dialog, sets selectedPosition
 * back to -1 so no row keeps its operation panel open, and redraws the list.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

/**
 * Listener for delete cancellation.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {

    final LocalMusicAdapter adapter;

    DeleteCancelListener(LocalMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }
}
