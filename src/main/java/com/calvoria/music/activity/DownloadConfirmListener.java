/*
 * Confirmation callback for deleting downloads: it closes the dialog first, then asks the activity
 * to delete the selected tasks, passing on whether files should be deleted too.
 */
package com.calvoria.music.activity;

import android.content.DialogInterface;

import com.calvoria.music.view.ConfirmCallback;

final class DownloadConfirmListener implements ConfirmCallback {
	
	final DownloadManagerActivity activity;
	
	DownloadConfirmListener(DownloadManagerActivity downloadManagerActivity) {
		activity = downloadManagerActivity;
	}

	@Override
	public final void onConfirm(DialogInterface dialog, boolean deleteFile) {
		dialog.dismiss();
		activity.deleteSelected(deleteFile);
	}
}
