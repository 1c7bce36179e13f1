/*
 * Receives the dialog and whether its check box was ticked at confirm time.
 */
package com.calvoria.music.view;

import android.content.DialogInterface;

public abstract interface ConfirmCallback {

	public abstract void onConfirm(DialogInterface dialog, boolean value);
}
