/*
 * On a confirm tap, reports the three check boxes of the DialogHolder to its selectListener
 * together with the dialog, in the order ringtone, notification, alarm. With no selectListener the
 * tap does nothing, and the dialog is not dismissed here in either case.
 */
package com.calvoria.music.view;

import android.view.View;

final class MultiChoiceConfirmListener implements View.OnClickListener {

	private final DialogWrapper dialog;
    final DialogHolder holder;		
	
	MultiChoiceConfirmListener(DialogHolder holder, DialogWrapper dialog) {
		this.holder = holder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (this.holder.selectListener != null) {
            this.holder.selectListener.onResult(
            		this.dialog, 
            		this.holder.ringtoneCheckBox.isChecked(),
                    this.holder.notificationCheckBox.isChecked(),
                    this.holder.alarmCheckBox.isChecked());
        }
	}
}
