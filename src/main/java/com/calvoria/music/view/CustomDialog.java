/*
 * A Dialog themed with R.style.Dialog that holds its button row, which CustomDialogBuilder hands
 * it after setting the content.
 */
package com.calvoria.music.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calvoria.music.R;

public final class CustomDialog extends Dialog {
	private View buttonLayout;

	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}

	final protected void setButtonLayout(View buttonLayout) {
		this.buttonLayout = buttonLayout;
	}
}
