package com.calvoria.music.adapter;

import android.content.DialogInterface;

import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.view.ConfirmCallback;

/**
 * Runs when single-delete is confirmed. The checked box value is passed on as the last argument,
 * together with the bean's file type and uid.
 */
final class DeleteSingleConfirmListener implements ConfirmCallback {
   private final MulitDownloadBean bean;
   final DownloadListAdapter adapter;

   DeleteSingleConfirmListener(DownloadListAdapter adapter, MulitDownloadBean bean) {
      this.adapter = adapter;
      this.bean = bean;
   }

   @Override
   public final void onConfirm(DialogInterface dialog, boolean checked) {
      dialog.dismiss();
      DownloadListAdapter.resetExpandedPosition(this.adapter);
      DownloadHelper.removeDownload(this.adapter.activity.getApplicationContext(), this.bean.getFileType(), this.bean.getFileUid(), checked);
   }
}
