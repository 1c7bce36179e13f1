/*
 * Forwards a positive-button tap to the builder's listener, passing the built dialog and
 * BUTTON_POSITIVE. create attaches it only when that listener is set.
 */
package com.calvoria.music.view;

import android.content.DialogInterface;
import android.view.View;

final class UpdateDialogPositiveListener implements View.OnClickListener {
	final UpdateDialogBuilder owner;

	UpdateDialogPositiveListener(UpdateDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.positiveListener.onClick(this.owner.dialog,
				DialogInterface.BUTTON_POSITIVE);
	}
}
