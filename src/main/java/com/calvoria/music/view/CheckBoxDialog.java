/*
 * Themed dialog that treats a TextView as a check box: the view's Boolean tag holds the state, and
 * a click flips the tag and swaps the left drawable.
 */
package com.calvoria.music.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.storage.AppUtils;

public final class CheckBoxDialog extends Dialog implements View.OnClickListener {
	
	public CheckBoxDialog(Context context) {
		super(context, R.style.Dialog);
	}

	/**
	 * Precondition: the tag must already be a Boolean or the cast fails; ConfirmDialogBuilder sets
	 * it to false before the first call.
	 */
	static void setCheckBoxDrawable(TextView checkBox) {
		Drawable drawable = ((Boolean) checkBox.getTag()).booleanValue() ?
				checkBox.getContext().getResources().getDrawable(
				R.drawable.checkbox_popup_selected)
				: checkBox.getContext()
				.getResources()
				.getDrawable(
				R.drawable.checkbox_popup_nomal);
		// Both states share one square size, 18.67 dp in pixels, so the text doesn't shift when
		// the state flips.
		int size = AppUtils.dipToPx(checkBox.getContext(),
				18.67f);
		drawable.setBounds(0, 0, size, size);
		checkBox.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkbox:
			view.setTag(Boolean
					.valueOf(!((Boolean) view.getTag()).booleanValue()));
			setCheckBoxDrawable((TextView) view);
			break;
		default:
			break;

		}
	}
}
