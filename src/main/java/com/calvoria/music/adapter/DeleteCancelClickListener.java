/*
 * Negative button for the singer delete dialog: it closes the dialog and collapses the open action
 * panel, leaving the list contents untouched.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

final class DeleteCancelClickListener implements DialogInterface.OnClickListener {
	final LocalSingerAdapter adapter;

	DeleteCancelClickListener(LocalSingerAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		adapter.selectedPosition = -1;
		adapter.notifyDataSetChanged();
	}
}
