/*
 * Dialog themed with R.style.Dialog; DialogHolder.create() supplies its content.
 */
package com.calvoria.music.view;

import android.app.Dialog;
import android.content.Context;

import com.calvoria.music.R;

public final class DialogWrapper extends Dialog {
	
	public DialogWrapper(Context context) {
		super(context, R.style.Dialog);
	}
}
