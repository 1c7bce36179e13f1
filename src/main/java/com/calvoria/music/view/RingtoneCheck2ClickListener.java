package com.calvoria.music.view;

import android.view.View;

/**
 * Toggles notificationCheckBox; needs DialogHolder.create() to have run first.
 */
final class RingtoneCheck2ClickListener implements View.OnClickListener {

	final DialogHolder builder;

	RingtoneCheck2ClickListener(DialogHolder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View view) {
		builder.notificationCheckBox.setChecked(!builder.notificationCheckBox
				.isChecked());
	}
}
