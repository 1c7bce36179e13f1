/*
 * Collects title, message, check-box text and button callbacks, then create() inflates the dialog
 * layout and wires it up. The check box state lives in the TextView's Boolean tag, which the
 * CheckBoxDialog toggles and PositiveClickListener reads through this builder when the positive
 * button is pressed. Listeners must be set before create(), because a button gets a click handler
 * only if its callback is non-null at that moment.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvoria.music.R;

public final class ConfirmDialogBuilder {

	private String title;

	private String message;

	private String checkText;

	private Context context;

	ConfirmCallback positiveListener;

	DialogInterface.OnClickListener negativeListener;

	/**
	 * Assigned in create(); PositiveClickListener reads its tag from here, so it stays null until
	 * create() runs.
	 */
	TextView checkBox;

	public ConfirmDialogBuilder(Context context) {
		this.context = context;
	}

	public final ConfirmDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final ConfirmDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final ConfirmDialogBuilder setCheckText(String checkText) {
		this.checkText = checkText;
		return this;
	}

	public final ConfirmDialogBuilder setPositiveListener(
			ConfirmCallback listener) {
		positiveListener = listener;
		return this;
	}

	public final ConfirmDialogBuilder setNegativeListener(
			DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		return this;
	}

	public final CheckBoxDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CheckBoxDialog dialog = new CheckBoxDialog(context);
		View layout = inflater.inflate(R.layout.dialog_radiobtn, null);
		dialog.setContentView(layout);
		TextView titleTV = (TextView) layout.findViewById(R.id.title);
		titleTV.setText(title);
		TextView messageTV = (TextView) layout.findViewById(R.id.message);
		messageTV.setText(message);
		checkBox = (TextView) layout.findViewById(R.id.checkbox);
		// The tag has to exist before setCheckBoxDrawable, which casts it to Boolean.
		checkBox.setTag(Boolean.valueOf(false));
		CheckBoxDialog.setCheckBoxDrawable(checkBox);
		checkBox.setOnClickListener(dialog);
		// A null or empty checkText hides the box; its tag then stays false, so onConfirm receives
		// false.
		if (!TextUtils.isEmpty(checkText)) {
			checkBox.setText(checkText);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		// Without a positive callback this button is given no click handler here.
		if (positiveListener != null) {
			Button positiveBtn = (Button) layout
					.findViewById(R.id.positiveButton);
			positiveBtn
					.setOnClickListener(new PositiveClickListener(this, dialog));
		}

		if (negativeListener != null) {
			Button negativeBtn = (Button) layout
					.findViewById(R.id.negativeButton);
			negativeBtn
					.setOnClickListener(new ConfirmNegativeClickListener(this, dialog));
		}
		return dialog;
	}

}
