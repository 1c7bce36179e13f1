package com.calvoria.music.adapter;

import android.content.DialogInterface;

import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.view.ConfirmCallback;

/**
 * Dismisses the dialog and deletes all of the adapter's finished downloads
 * via DownloadHelper.deleteDownloads.
 */
final class DeleteHistoryConfirmListener implements ConfirmCallback {

    final DownloadListAdapter adapter;

    DeleteHistoryConfirmListener(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * deleteFile is passed straight through to DownloadHelper.deleteDownloads.
     */
    @Override
    public final void onConfirm(DialogInterface dialog, boolean deleteFile) {
        // The dialog closes before deletion, so it is gone even if deleteDownloads throws.
        dialog.dismiss();
        // Locking the task manager keeps the bean snapshot and the deletion together, so other
        // code that locks the same monitor cannot change the set in between.
        synchronized (adapter.taskManager) {
            MulitDownloadBean[] mulitDownloadBeans = adapter.taskManager.getDownloadedBeans();
            // The lock is held for the whole delete call, on whatever thread delivers the confirm.
            DownloadHelper.deleteDownloads(adapter.activity.getApplicationContext(),
                    mulitDownloadBeans, deleteFile);
        }
    }
}
