/*
 * Forwards a negative-button tap to the builder's listener, passing the built dialog and
 * BUTTON_NEGATIVE. create attaches it only when that listener is set.
 */
package com.calvoria.music.view;

import android.content.DialogInterface;
import android.view.View;

final class UpdateDialogNegativeListener implements View.OnClickListener {
	final UpdateDialogBuilder owner;

	UpdateDialogNegativeListener(UpdateDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.negativeListener.onClick(this.owner.dialog,
				DialogInterface.BUTTON_NEGATIVE);
	}
}
