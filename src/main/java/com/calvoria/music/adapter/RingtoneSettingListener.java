/*
 * Applies the ringtone dialog's result for one song. For each of ringtone, notification and alarm,
 * a checked box stores the song's file name in the save_ringtong_data preferences and passes the
 * joined path to the matching MediaUtil setter; an unchecked box stores an empty string. The
 * dialog is cancelled first, and the adapter's selection is cleared and the list redrawn last,
 * whether or not a step inside the try throws.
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

final class RingtoneSettingListener implements ThreeCheckboxDialogListener 
{

    RingtoneSettingListener(PlaylistSongAdapter adapter, Context context, MusicEntity entity, String path)
    {
    	owner = adapter;
    	this.context = context;
    	this.entity = entity;
    	this.path = path;
    }
    /**
     * Handle event when user selects one or multiple options available in
     * Ringtone dialog and save the result to shared preferences
     *
     * @param dialogInterface The dialog's interface
     * @param checkRingtones Ringtone option
     * @param checkNotifications Notification option
     * @param checkAlarms Alarm option
     */
    @Override
    public final void onResult(DialogInterface dialogInterface, boolean checkRingtones, boolean checkNotifications, boolean checkAlarms)
    {
        // The dialog is cancelled before any other work, so it closes even when a preference or
        // media step fails.
        dialogInterface.cancel();
        
		try 
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("save_ringtong_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();			
			
			// Each key holds the file name of the song last set for that use, or an empty string.
			String ringtoneStatus = sharedPreferences.getString("isRingtones", null);
			String notificationStatus = sharedPreferences.getString("isNotifaction",null);
			String alarmStatus = sharedPreferences.getString("isAlarm", null);

			// Whatever these three checks write, the branches below write each key again before
			// commit, so the stored values depend only on the three flags.
			if (ringtoneStatus == null || !TextUtils.equals(entity.getFilename(), ringtoneStatus))
				editor.putString("isRingtones", "");
			
			if (notificationStatus == null || !TextUtils.equals(entity.getFilename(), notificationStatus))
				editor.putString("isNotifaction", "");
			
			if (alarmStatus == null || !TextUtils.equals(entity.getFilename(), alarmStatus))
				editor.putString("isAlarm", "");
		
			// Example: with only checkRingtones true, isRingtones gets the file name,
			// isNotifaction and isAlarm get empty strings, and only the ringtone is set.
			if (checkRingtones)
			{
				editor.putString("isRingtones", entity.getFilename());
				MediaUtil.setRingtone(path, context);
			}
			else
				editor.putString("isRingtones", "");
			
			if (checkNotifications)
			{
				editor.putString("isNotifaction", entity.getFilename());
				MediaUtil.setNotificationSound(path, context);
			}
			else
				editor.putString("isNotifaction", "");
			
			if (checkAlarms)
			{
				editor.putString("isAlarm", entity.getFilename());
				MediaUtil.setAlarmSound(path, context);
			}
			else
				editor.putString("isAlarm", "");
			
			// commit runs only after all three MediaUtil calls have returned, so an exception from
			// any of them skips both the save and the toast.
			editor.commit();	
			
			// When all three boxes are unchecked, the keys are still cleared but no toast is
			// shown.
			if (checkRingtones || checkNotifications || checkAlarms)
				AppUtils.showToast(context, context.getResources().getString(R.string.Set_success));
		} 
		catch (Throwable e)
		{
		}
		
        // This runs after the try ends normally or after the catch, and closes the row's operation
        // panel.
        owner.selectedPosition = -1;
        owner.notifyDataSetChanged();
    }
    private final PlaylistSongAdapter owner;
    private final Context context;
    private final MusicEntity entity;
    /**
     * path is the folder and file name joined by showOperationDialog.
     */
    private final String path;
}
