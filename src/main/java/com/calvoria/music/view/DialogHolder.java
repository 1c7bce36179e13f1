/*
 * Builds the three-choice ringtone settings dialog for one downloaded item. create() inflates the
 * layout, keeps the ringtone, notification and alarm check boxes in fields, and makes each box's
 * surrounding row toggle it through a small listener that reaches the box via this holder. Each
 * box starts checked only when the value saved for that role in preferences equals the item's
 * filename. The positive and negative buttons get MultiChoiceConfirmListener and
 * NegativeClickListener, each handed this holder and the dialog.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.calvoria.music.R;
import com.calvoria.music.download.MulitDownloadBean;

public final class DialogHolder {

	private MulitDownloadBean bean;

	private Context context;

	ThreeCheckboxDialogListener selectListener;

	DialogInterface.OnClickListener clickListener;

	/**
	 * The three check box fields are null until create() runs; the row listeners read them at
	 * click time.
	 */
	CheckBox ringtoneCheckBox;

	CheckBox notificationCheckBox;

	CheckBox alarmCheckBox;

	public DialogHolder(Context context, MulitDownloadBean bean) {
		this.context = context;
		this.bean = bean;
	}

	public final DialogHolder setSelectListener(
			ThreeCheckboxDialogListener listener) {
		selectListener = listener;
		return this;
	}

	public final DialogHolder setClickListener(
			DialogInterface.OnClickListener listener) {
		clickListener = listener;
		return this;
	}

	public final DialogWrapper create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DialogWrapper dialog = new DialogWrapper(context);
		View layout = inflater.inflate(R.layout.ringtone_setting_dialog_layout,
				null);
		dialog.setContentView(layout);

		ringtoneCheckBox = (CheckBox) layout.findViewById(R.id.check1);
		notificationCheckBox = (CheckBox) layout.findViewById(R.id.check2);
		alarmCheckBox = (CheckBox) layout.findViewById(R.id.check3);

		View ringtoneLayout = layout.findViewById(R.id.check1_layout);
		View notificationLayout = layout.findViewById(R.id.check2_layout);
		View alarmLayout = layout.findViewById(R.id.check3_layout);

		ringtoneLayout.setOnClickListener(new RingtoneCheckClickListener(
				this));
		notificationLayout
				.setOnClickListener(new NotificationCheckClickListener(this));
		alarmLayout.setOnClickListener(new AlarmCheckClickListener(this));

		SharedPreferences preferences = context.getSharedPreferences(
				"save_ringtong_data", Context.MODE_PRIVATE);
		String ringtonePath = preferences.getString("isRingtones", "");
		String notificationPath = preferences.getString("isNotifaction", "");
		String alarmPath = preferences.getString("isAlarm", "");
		// Example: if isRingtones holds this item's filename but isAlarm holds another file's,
		// only the ringtone box starts checked.
		if (TextUtils.equals(ringtonePath, bean.getFilename())) {
			ringtoneCheckBox.setChecked(true);
		} else {
			ringtoneCheckBox.setChecked(false);
		}
		if (TextUtils.equals(notificationPath, bean.getFilename())) {
			notificationCheckBox.setChecked(true);
		} else {
			notificationCheckBox.setChecked(false);
		}
		if (TextUtils.equals(alarmPath, bean.getFilename())) {
			alarmCheckBox.setChecked(true);
		} else {
			alarmCheckBox.setChecked(false);
		}
		Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
		Button negativeBtn = (Button) layout.findViewById(R.id.negativeButton);
		positiveBtn.setOnClickListener(new MultiChoiceConfirmListener(this,
				dialog));
		negativeBtn.setOnClickListener(new NegativeClickListener(this, dialog));
		return dialog;
	}
}
