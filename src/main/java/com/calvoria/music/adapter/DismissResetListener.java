/*
 * Negative-button handler: it cancels the dialog, collapses the adapter's expanded row and redraws
 * the list so that row's extra buttons hide.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnClickListener {
   final DownloadListAdapter adapter;

   DismissResetListener(DownloadListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      DownloadListAdapter.resetExpandedPosition(this.adapter);
      this.adapter.notifyDataSetChanged();
   }
}
