/*
 * Builds the update dialog. Chained setters collect the title, message, button texts, listeners
 * and colors, and create inflates the layout, sizes the window and applies them. The dialog starts
 * in its information state: the update text is shown, and the progress body, with its bar at 0 of
 * 100 and its label at 0%, is hidden. Button taps go through small listener classes that read this
 * builder's dialog and listener fields, so those fields are package-visible and create must run
 * before a tap.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.storage.AppUtils;

public final class UpdateDialogBuilder {

	private Context context;

	private String title;

	private String positiveText;

	private String negativeText;

	DialogInterface.OnClickListener positiveListener;

	DialogInterface.OnClickListener negativeListener;

	private int positiveColor;

	private int negativeColor;

	private int titleColor;

	private Button positiveButton;

	private Button negativeButton;

	String message;

	private ProgressBar progressBar;

	private TextView progressText;

	/**
	 * The value 1 makes create hide the positive button, whatever text or listener is set.
	 */
	private int positiveMode;

	View updateInfoView;

	View bodyView;

	/**
	 * create resets it to 1 when it shows the info view and hides the progress body.
	 */
	int state = 1;

	UpdateDialog dialog;

	View view;

	TextView messageView;

	public UpdateDialogBuilder(Context context) {
		this.context = context;
	}

	public final void setPositiveMode(int positiveMode) {
		this.positiveMode = positiveMode;
	}

	public final void setMessage(String message) {
		// Empty or null messages are ignored, so an earlier message is kept.
		if (!TextUtils.isEmpty(message))
			this.message = message;
	}

	public final UpdateDialogBuilder setVersionTitle() {
		this.title = (String) context
				.getText(R.string.mobogenie_update_version);
		return this;
	}

	public final UpdateDialogBuilder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		// Unlike setPositiveButton, the caller picks the label by resource id.
		this.negativeText = (String) context.getText(textId);
		negativeListener = listener;
		return this;
	}

	/**
	 * Empty or null titles are ignored, so an earlier title is kept.
	 */
	public final UpdateDialogBuilder setTitle(String title) {
		if (!TextUtils.isEmpty(title))
			this.title = title;
		return this;
	}

	public final UpdateDialogBuilder setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		return this;
	}

	public final UpdateDialogBuilder setPositiveColor(int positiveColor) {
		this.positiveColor = positiveColor;
		return this;
	}

	public final UpdateDialogBuilder setNegativeColor(int negativeColor) {
		this.negativeColor = negativeColor;
		return this;
	}

	/**
	 * The positive button always carries the install_now text.
	 */
	public final UpdateDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context
				.getText(R.string.install_now);
		positiveListener = listener;
		return this;
	}

	public final UpdateDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dialog = new UpdateDialog(context);

		view = inflater.inflate(R.layout.moboself_update_dialog_layout, null);

		View line = view.findViewById(R.id.line);

		positiveButton = (Button) view.findViewById(R.id.positiveButton);
		negativeButton = (Button) view.findViewById(R.id.negativeButton);

		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Sets the window's y offset to 14 dp, converted to pixels and negated.
		params.y = -AppUtils.dipToPx(context, 14.0F);
		// Integer arithmetic leaves nine tenths of the screen width: a 720 px screen gives 720 -
		// 34560 / 480 = 720 - 72 = 648 px.
		params.width = AppUtils.getScreenWidth(context)
				- AppUtils.getScreenWidth(context) * 48 / 480;
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setAttributes(params);

		dialog.setButtonLayout(view.findViewById(R.id.button_layout));
		((TextView) view.findViewById(R.id.title)).setText(title);
		// Zero keeps the title color from the layout, as it does for both button colors below.
		if (titleColor != 0) {
			((TextView) view.findViewById(R.id.title)).setTextColor(titleColor);
		}

		updateInfoView = view.findViewById(R.id.update_dialog_info_mv);

		bodyView = view.findViewById(R.id.dialog_unzipdata_body);

		state = 1;
		updateInfoView.setVisibility(View.VISIBLE);
		bodyView.setVisibility(View.GONE);

		messageView = (TextView) view.findViewById(R.id.update_dialog_info);
		// With no message set, the text view keeps the text from the layout.
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		progressBar = (ProgressBar) view
				.findViewById(R.id.dialog_unzipdata_progress);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressText = (TextView) view.findViewById(R.id.dialog_unzipdata_text);
		progressText.setText("0%");

		// The positive button is shown only when it has text and positiveMode is not 1. Hiding
		// either button also hides the divider line.
		if (positiveText != null && positiveMode != 1) {
			positiveButton.setText(positiveText);

			// A button with text but no listener stays visible and does nothing when tapped.
			if (positiveListener != null) {
				positiveButton
						.setOnClickListener(new UpdateDialogPositiveListener(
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
						.setOnClickListener(new UpdateDialogNegativeListener(
								this));
			}
		} else {
			negativeButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		if (positiveColor != 0) {
			positiveButton.setTextColor(positiveColor);
		}

		if (negativeColor != 0) {
			negativeButton.setTextColor(negativeColor);
		}

		// Applied last and regardless of any builder setting, so the dialog built here is not
		// cancelable and must be dismissed by code, for example by a button listener.
		dialog.setCancelable(false);

		return dialog;
	}

}
