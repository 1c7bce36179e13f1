/*
 * Toggles the alarm check box held by a DialogHolder when its row is clicked, reading the box at
 * click time.
 */
package com.calvoria.music.view;

import android.view.View;

final class AlarmCheckClickListener implements View.OnClickListener {

	final DialogHolder builder;

	AlarmCheckClickListener(DialogHolder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View view) {
		builder.alarmCheckBox.setChecked(!builder.alarmCheckBox.isChecked());
	}
}
