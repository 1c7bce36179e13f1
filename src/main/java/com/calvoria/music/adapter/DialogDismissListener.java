/*
 * Button listener that closes the dialog it belongs to and nothing more; it holds a
 * DownloadListAdapter but does not change it.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

/**
 * Dialog listener that only dismisses the dialog.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {

    final DownloadListAdapter adapter;

    DialogDismissListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
