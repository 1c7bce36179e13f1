/*
 * Handles the negative button of the playlist delete dialog. It dismisses the dialog, clears the
 * adapter's expanded row by setting selectedPosition to -1, and redraws the list.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

final class DeletePlaylistDialogListener implements
        android.content.DialogInterface.OnClickListener {

    final PlaylistAdapter adapter;

    DeletePlaylistDialogListener(PlaylistAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }
}
