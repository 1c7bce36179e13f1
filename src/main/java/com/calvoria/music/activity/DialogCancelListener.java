/*
 * Cancel listener for a dialog on the download manager screen; it keeps the activity but does
 * nothing when the dialog is cancelled.
 */
package com.calvoria.music.activity;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final DownloadManagerActivity activity;

	DialogCancelListener(DownloadManagerActivity downloadManagerActivity) {
		activity = downloadManagerActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
