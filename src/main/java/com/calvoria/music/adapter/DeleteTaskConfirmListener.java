/*
 * Confirm button for deleting one download task. It passes the bean's file type and uid to
 * DownloadHelper.deleteDownload, with true as the last argument and the application context rather
 * than the dialog's context, then refreshes the adapter's header button.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.MulitDownloadBean;

/**
 * Listener that deletes the bean's download, with its file, when confirmed.
 */
final class DeleteTaskConfirmListener implements DialogInterface.OnClickListener {

    final DownloadListAdapter adapter;
    private final Context context;
    private final MulitDownloadBean bean;

    DeleteTaskConfirmListener(DownloadListAdapter adapter, Context context,
            MulitDownloadBean bean) {
        this.adapter = adapter;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadHelper.deleteDownload(context.getApplicationContext(),
                bean.getFileType(), bean.getFileUid(), true);
        // Runs after the delete so that the header button reflects the task list without this
        // task.
        adapter.updateHeaderButton();
        dialog.dismiss();
    }
}
