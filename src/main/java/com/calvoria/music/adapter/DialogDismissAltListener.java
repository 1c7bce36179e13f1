/*
 * Click listener that only dismisses its dialog; the DownloadListAdapter it stores is not touched
 * when the button is pressed.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

/**
 * Alternate dismiss listener (identical behavior).
 */
final class DialogDismissAltListener implements DialogInterface.OnClickListener {

    final DownloadListAdapter adapter;

    DialogDismissAltListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
