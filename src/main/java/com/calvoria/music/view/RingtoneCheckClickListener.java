/*
 * Toggles the ringtone check box held by a DialogHolder when its row is clicked, reading the box
 * at click time.
 */
package com.calvoria.music.view;

import android.view.View;

final class RingtoneCheckClickListener implements View.OnClickListener {

	final DialogHolder builder;

	RingtoneCheckClickListener(DialogHolder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View view) {
		builder.ringtoneCheckBox.setChecked(!builder.ringtoneCheckBox
				.isChecked());
	}
}
