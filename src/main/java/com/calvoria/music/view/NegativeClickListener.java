/*
 * On a tap, passes the dialog and BUTTON_NEGATIVE to the holder's clickListener when one is set;
 * otherwise nothing happens. Nothing here closes the dialog.
 */
package com.calvoria.music.view;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {

	private final DialogWrapper dialog;
    final DialogHolder holder;		
	
	NegativeClickListener(DialogHolder dh, DialogWrapper d) {
		this.holder = dh;
		this.dialog = d;
	}

	@Override
	public final void onClick(View v) {
		if (this.holder.clickListener != null) {
            this.holder.clickListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
	}
}
