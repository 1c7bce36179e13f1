/*
 * Handles the result of the three-checkbox dialog for a downloaded song. It records which of
 * ringtone, notification and alarm now use this song's filename in the "save_ringtong_data"
 * preferences, and calls the matching MediaUtil setter with filePath for each box that is checked.
 * The dialog is closed and the download list refreshed before any of this work starts.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvoria.music.R;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.MediaUtil;
import com.calvoria.music.view.ThreeCheckboxDialogListener;

/**
 * Listener for ringtone/notification/alarm selection dialog.
 */
final class RingtoneOptionListener implements ThreeCheckboxDialogListener {

    final DownloadListAdapter adapter;
    private final Context context;
    private final MulitDownloadBean bean;
    private final String filePath;

    RingtoneOptionListener(DownloadListAdapter adapter, Context context,
            MulitDownloadBean bean, String filePath) {
        this.adapter = adapter;
        this.context = context;
        this.bean = bean;
        this.filePath = filePath;
    }

    @Override
    public final void onResult(DialogInterface dialog, boolean ringtoneChecked,
            boolean notificationChecked, boolean alarmChecked) {
        // These run before the try block, so the dialog closes and the list redraws even if the
        // preference or media work below fails.
        dialog.cancel();
        adapter.updateHeaderButton();
        adapter.notifyDataSetChanged();
        try {
            // Each of the keys isRingtones, isNotifaction and isAlarm holds either a song filename
            // or "".
            SharedPreferences prefs = context.getSharedPreferences("save_ringtong_data",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String prevRingtone = prefs.getString("isRingtones", null);
            String prevNotification = prefs.getString("isNotifaction", null);
            String prevAlarm = prefs.getString("isAlarm", null);

            if (prevRingtone == null || !TextUtils.equals(bean.getFilename(), prevRingtone)) {
                editor.putString("isRingtones", "");
            }
            if (prevNotification == null
                    || !TextUtils.equals(bean.getFilename(), prevNotification)) {
                editor.putString("isNotifaction", "");
            }
            if (prevAlarm == null || !TextUtils.equals(bean.getFilename(), prevAlarm)) {
                editor.putString("isAlarm", "");
            }

            // Each checkbox sets its key by itself. Example: ringtone checked and the other two
            // unchecked gives isRingtones set to this filename and the other two set to "", and
            // only setRingtone is called.
            if (ringtoneChecked) {
                editor.putString("isRingtones", bean.getFilename());
                MediaUtil.setRingtone(filePath, context);
            } else {
                editor.putString("isRingtones", "");
            }
            if (notificationChecked) {
                editor.putString("isNotifaction", bean.getFilename());
                MediaUtil.setNotificationSound(filePath, context);
            } else {
                editor.putString("isNotifaction", "");
            }
            if (alarmChecked) {
                editor.putString("isAlarm", bean.getFilename());
                MediaUtil.setAlarmSound(filePath, context);
            } else {
                editor.putString("isAlarm", "");
            }
            // commit writes the preferences synchronously before the toast is shown.
            editor.commit();

            // The success toast appears only when at least one box was checked. Any Throwable from
            // this block is caught and ignored, so the user sees no error.
            if (ringtoneChecked || notificationChecked || alarmChecked) {
                AppUtils.showToast(context,
                        context.getResources().getString(R.string.Set_success));
            }
        } catch (Throwable e) {
        }
    }
}
