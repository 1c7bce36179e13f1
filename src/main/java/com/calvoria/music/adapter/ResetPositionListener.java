/*
 * Dismisses the dialog, then collapses the expanded row and redraws the list, so a cancelled
 * delete leaves no row's extra buttons showing.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

final class ResetPositionListener implements DialogInterface.OnClickListener {
   final DownloadListAdapter adapter;

   ResetPositionListener(DownloadListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      DownloadListAdapter.resetExpandedPosition(this.adapter);
      this.adapter.notifyDataSetChanged();
   }
}
