/*
 * Registers an audio file with the media provider and makes it the default ringtone, notification
 * or alarm sound; also deletes a downloaded track together with its records. The three setters
 * follow one pattern. They build ContentValues with exactly one role flag set, look the file up by
 * absolute path, then either update the existing row or insert a new one. Finally they pass the
 * resulting URI to RingtoneManager. deleteMusic removes the file, stops and clears its download,
 * then deletes its rows from two tables.
 */
package com.calvoria.music.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.database.MusicColumn;
import com.calvoria.music.database.MusicDatabaseHelper;
import com.calvoria.music.database.MusicInfoDao;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.MusicEntity;

import java.io.File;

public final class MediaUtil {

	public static void setRingtone(String path, Context context) {
		
		File src = new File(path);

		ContentValues values = new ContentValues();
		// DATA holds the absolute path and is the key used for the lookup below. TITLE is the bare
		// file name, so /sdcard/a/song.mp3 gives song.mp3.
		values.put(MediaStore.MediaColumns.DATA, src.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, src.getName());

		final String mimeType = "audio/*";
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// getContentUriForPath picks the internal or external audio table from the path, and both
		// the lookup and the update go to that table.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(src
				.getAbsolutePath());
		Cursor cursor = context.getContentResolver().query(
				uri,
				null,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { src.getAbsolutePath() }, null);
		Uri newUri;
		// Column 0 of the matched row is parsed as a long to build the item URI; a non-numeric
		// value would throw NumberFormatException.
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			String idMediaColumn = cursor.getString(0);
			cursor.close();
			context.getContentResolver().update(uri, values,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			newUri = ContentUris
					.withAppendedId(uri, Long.valueOf(idMediaColumn));
		} else {

			// When no row matches, the file is inserted into the internal audio table, and the URI
			// returned by insert becomes the default.
			newUri = context.getContentResolver().insert(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
		}

		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, newUri);
	}

	/**
	 * @Title: setNotificationSound
	 * @Description: 设置响铃
	 */
	public static void setNotificationSound(String path, Context context) {
		
		File src = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, src.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, src.getName());

		final String mimeType = "audio/*";
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		// Same steps as setRingtone, but only IS_NOTIFICATION is true and the notification slot is
		// set at the end.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(src
				.getAbsolutePath());
		// insert file to the database and return a new Uri
		Cursor cursor = context.getContentResolver().query(
				uri,
				null,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { src.getAbsolutePath() }, null);
		Uri newUri;
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

			String id = cursor.getString(0);
			cursor.close();

			context.getContentResolver().update(uri, values,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			newUri = ContentUris.withAppendedId(uri, Long.valueOf(id));
		} else {

			newUri = context.getContentResolver().insert(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
		}

		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION, newUri);
	}

	/**
	 * @Title: setAlarmSound
	 * @Description: 设置闹铃
	 */
	public static void setAlarmSound(String path, Context context) {
		
		File src = new File(path);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, src.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, src.getName());

		final String mimeType = "audio/*";
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		// Same steps again, with only IS_ALARM true; the final call sets the alarm slot.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = MediaStore.Audio.Media.getContentUriForPath(src
				.getAbsolutePath());
		// insert file to the database and return a new Uri
		Cursor cursor = context.getContentResolver().query(
				uri,
				null,
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { src.getAbsolutePath() }, null);
		Uri newUri;
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
			String idMediaStoreColumn = cursor.getString(0);
			cursor.close();
			context.getContentResolver().update(uri, values,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			newUri = ContentUris.withAppendedId(uri,
					Long.valueOf(idMediaStoreColumn));
		} else {

			newUri = context.getContentResolver().insert(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
		}

		RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_ALARM, newUri);
	}

	/**
	 * The full path is getPath() and getFilename() joined directly, so getPath() must already end
	 * with a separator; for example, /music/ and a.mp3 give /music/a.mp3.
	 */
	public static void deleteMusic(Context context, MusicEntity musicEntity) {

		// delete the file
		File file = new File(musicEntity.getPath()
				+ musicEntity.getFilename());
		// A missing file is skipped. The result of delete is not checked, so the cleanup below
		// runs either way.
		if (file.exists()) {
			file.delete();
		}
		// delete downloader
		if (!TextUtils.isEmpty(musicEntity.getFileUid())) {
			// The download steps run only when the file uid is non-empty; tracking stops before
			// DownloadDao is called with that uid.
			DownloadController.getInstance().stopTracking(
					musicEntity.getFileUid());
			DownloadDao
					.takeDownload(context, musicEntity.getFileUid(), 113);
		}

		// delete database
		MusicInfoDao.deleteByPath(context,
				musicEntity.getPath() + musicEntity.getFilename());
		MusicDatabaseHelper musicDatabaseHelper = MusicDatabaseHelper
				.getInstance(context);
		SQLiteDatabase db = null;
		// The MusicDatabaseHelper class lock is held while opening, deleting from list_music and
		// closing, so other code that locks the same class cannot run between these steps. A row
		// is deleted only when both its path and its file name match.
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = musicDatabaseHelper.getWritableDatabase();
				db.delete("list_music",
						MusicColumn.FILE_PATH.columnName + "=? and "
								+ MusicColumn.FILE_NAME.columnName
								+ "=? ;", new String[] {
								musicEntity.getPath(),
								musicEntity.getFilename() });
			} catch (Exception e) {
				// Failures are only logged; the finally block still closes the database if it is
				// open.
				ErrorLogger.logException();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
}
