/*
 * Button listener that only dismisses its own dialog, whichever button was pressed; the held
 * activity is not touched.
 */
package com.calvoria.music.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final DownloadManagerActivity activity;

	DialogDismissListener(DownloadManagerActivity downloadManagerActivity) {
		activity = downloadManagerActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
