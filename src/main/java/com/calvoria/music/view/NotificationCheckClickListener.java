/*
 * Toggles the notification check box held by a DialogHolder when its row is clicked, reading the
 * box at click time.
 */
package com.calvoria.music.view;

import android.view.View;

final class NotificationCheckClickListener implements View.OnClickListener {

	final DialogHolder builder;

	NotificationCheckClickListener(DialogHolder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View view) {
		builder.notificationCheckBox.setChecked(!builder.notificationCheckBox
				.isChecked());
	}
}
