/*
 * Reports a positive-button click to the builder's ConfirmCallback, passing the dialog and the
 * check box's Boolean tag as its ticked state.
 */
package com.calvoria.music.view;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

	private final CheckBoxDialog dialog;

	final ConfirmDialogBuilder builder;

	PositiveClickListener(ConfirmDialogBuilder builder, CheckBoxDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		builder.positiveListener.onConfirm(dialog,
				((Boolean) builder.checkBox.getTag()).booleanValue());
	}
}
