/*
 * Result handler for the three-checkbox dialog that sets a song as ringtone, notification sound or
 * alarm. It closes the dialog and records, per slot, which song's file name was chosen in the
 * save_ringtong_data preferences. Each checked slot is applied through MediaUtil using the stored
 * path, and a success toast appears when any slot was checked. Afterwards the owning
 * LocalMusicAdapter's open panel is always collapsed and the list redrawn.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.MediaUtil;
import com.calvoria.music.view.ThreeCheckboxDialogListener;

final class RingtoneDialogListener implements ThreeCheckboxDialogListener {
	final LocalMusicAdapter owner;
	private final Context context;
	private final MusicEntity entity;
	private final String path;
	
	RingtoneDialogListener(LocalMusicAdapter adapter, Context context, MusicEntity musicEntity, String path) {
		super();
		this.owner = adapter;
		this.context = context;
		this.entity = musicEntity;
		this.path = path;
	}
	
	@Override
	public final void onResult(DialogInterface dialog, boolean isRingtones, boolean isNotifaction, boolean isAlarm) {
		dialog.cancel();
		try {
			SharedPreferences sp = context.getSharedPreferences("save_ringtong_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String isRings = sp.getString("isRingtones", null);
			String isNotifac = sp.getString("isNotifaction", null);
			String isAlarms = sp.getString("isAlarm", null);
			// A slot whose stored name is missing or differs from this song is cleared in the
			// editor; the key spellings must stay as they are, because they are the stored keys.
			if((isRings == null) || !TextUtils.equals(entity.getFilename(), isRings)){
				editor.putString("isRingtones","");
			}
			if((isNotifac == null) || !TextUtils.equals(entity.getFilename(), isNotifac)){
				editor.putString("isNotifaction","");
			}
			if((isAlarms == null) || !TextUtils.equals(entity.getFilename(), isAlarms)){
				editor.putString("isAlarm","");
			}
			// Each key is put again below, and within one editor the later put wins, so after
			// commit every key holds this file name if its box was checked and an empty string
			// otherwise.
			if (isRingtones) {
				// A checked slot stores this song's file name and applies the sound.
				editor.putString("isRingtones", entity.getFilename());
				MediaUtil.setRingtone(path, context);
			} else {
				editor.putString("isRingtones","");
			}
			if (isNotifaction) {
				editor.putString("isNotifaction", entity.getFilename());
				MediaUtil.setNotificationSound(path, context);
			} else {
				editor.putString("isNotifaction","");
			}
			if (isAlarm) {
				editor.putString("isAlarm", entity.getFilename());
				MediaUtil.setAlarmSound(path, context);
			} else {
				editor.putString("isAlarm","");
			}
			// commit writes synchronously; nothing is saved if an earlier step threw.
			editor.commit();
			// No toast is shown when all three boxes are unchecked, though the slots are still
			// cleared.
			if (isRingtones || isNotifaction || isAlarm) {
				AppUtils.showToast(context, context.getResources().getString(R.string.Set_success));
			}
		} catch (Throwable e) {
		}
		// Any failure inside the try is swallowed, so the row is collapsed and redrawn even when
		// setting a sound failed part way.
		owner.selectedPosition = -1;
		owner.notifyDataSetChanged();
	}
}
