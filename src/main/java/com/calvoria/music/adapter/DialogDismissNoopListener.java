/*
 * Dismisses the dialog on click and nothing else; the DownloadListAdapter reference it keeps plays
 * no part in the click.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

/**
 * Another dismiss listener (identical behavior).
 */
final class DialogDismissNoopListener implements DialogInterface.OnClickListener {

    final DownloadListAdapter adapter;

    DialogDismissNoopListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
