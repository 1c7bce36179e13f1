/*
 * Collects a title, a message and optional yes and no buttons through chained setters, then create
 * inflates the layout and builds a CustomDialog from them. Button taps go through small listener
 * classes that read this builder's dialog and listener fields. Those fields are package-visible
 * for that reason, and they are filled by create, which must run before any tap.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.music.R;

public final class CustomDialogBuilder {
	private String title;

	private String message;

	/**
	 * Defaults to true and is passed to setCancelable in create.
	 */
	private boolean cancelable = true;

	private Context context;

	private String positiveText;

	private String negativeText;

	DialogInterface.OnClickListener positiveListener;

	DialogInterface.OnClickListener negativeListener;

	private int positiveColor;

	private int negativeColor;

	private View customView;

	private Button positiveButton;

	private Button negativeButton;

	CustomDialog dialog;

	View view;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public final CustomDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final CustomDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
		// The label is always the yes string; only the listener varies.
		this.positiveText = (String) context.getText(R.string.yes);
		this.positiveListener = listener;
		return this;
	}

	public final CustomDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(R.string.no);
		this.negativeListener = listener;
		return this;
	}

	/**
	 * Each call inflates a new view and replaces the dialog, view and button fields, so the button
	 * listeners act on the latest dialog.
	 */
	public final CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dialog = new CustomDialog(context);

		dialog.setCancelable(cancelable);

		view = inflater.inflate(R.layout.custom_dialog_layout, null);

		View line = view.findViewById(R.id.line);

		positiveButton = (Button) view.findViewById(R.id.positiveButton);
		negativeButton = (Button) view.findViewById(R.id.negativeButton);

		dialog.setContentView(view);
		dialog.setButtonLayout(view.findViewById(R.id.button_layout));
		((TextView) view.findViewById(R.id.title)).setText(this.title);

		// A button without text is removed together with the divider line, so a dialog with only
		// one button shows no divider.
		if (positiveText != null) {
			positiveButton.setText(positiveText);
			if (positiveListener != null) {
				// A button with text but no listener stays visible and does nothing when tapped.
				// With a listener the tap is forwarded, and nothing here dismisses the dialog.
				positiveButton
						.setOnClickListener(new CustomDialogPositiveListener(
								this));
			}
		} else {
			positiveButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		if (negativeText != null) {
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton
						.setOnClickListener(new CustomDialogNegativeListener(
								this));
			}
		} else {
			negativeButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		// Zero keeps the color from the layout.
		if (positiveColor != 0) {
			this.positiveButton.setTextColor(positiveColor);
		}

		if (negativeColor != 0) {
			this.negativeButton.setTextColor(negativeColor);
		}

		// A message takes precedence over a custom view, and the appended newline adds a blank
		// line below the text. A custom view replaces the whole content area and spans its width.
		if (message != null) {
			((TextView) view.findViewById(R.id.message))
					.setText(message + "\n");
		} else if (customView != null) {
			((LinearLayout) view.findViewById(R.id.content)).removeAllViews();
			((LinearLayout) view.findViewById(R.id.content)).addView(
					customView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		return dialog;
	}

}
