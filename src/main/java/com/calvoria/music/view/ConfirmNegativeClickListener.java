/*
 * Forwards a negative-button click to the builder's DialogInterface listener as BUTTON_NEGATIVE
 * with the dialog; the listener is read from the builder at click time.
 */
package com.calvoria.music.view;

import android.content.DialogInterface;
import android.view.View;

final class ConfirmNegativeClickListener implements View.OnClickListener {

	private final CheckBoxDialog dialog;

	final ConfirmDialogBuilder builder;

	ConfirmNegativeClickListener(ConfirmDialogBuilder builder, CheckBoxDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
