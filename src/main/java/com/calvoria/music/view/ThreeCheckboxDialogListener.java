/*
 * Receives the dialog and the ringtone, notification and alarm check states when a dialog with
 * those three check boxes is confirmed.
 */
package com.calvoria.music.view;

import android.content.DialogInterface;

public interface ThreeCheckboxDialogListener 
{
	void onResult(DialogInterface dialog, boolean ringtoneChecked, boolean notificationChecked, boolean alarmChecked);
}
