/*
 * Looks up one row of the download_url table by its URL and turns it into a DownloadInfo, holding
 * the DatabaseHelper class lock for the whole read so it does not overlap other code that locks
 * that class.
 */
package com.calvoria.music.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvoria.music.entity.DownloadInfo;
import com.calvoria.music.storage.ErrorLogger;

public final class DownloadUrlDao {



	/**
	 * Returns null when no row matches or the query throws. With several matches only the cursor's
	 * first row is used. The URL passed in goes into the result unchanged rather than being read
	 * back from the row.
	 */
	public static DownloadInfo queryDownloadInfo(Context context,String download_url ){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DownloadInfo downloadBean = null;
		DatabaseHelper mDatabase = DatabaseHelper.getInstance(context);
		synchronized (DatabaseHelper.class) {
			try {
				db = mDatabase.getReadableDatabase();
				String selection = DownloadUrlColumn.URL.columnName + " =? " ;
				String[] selectionArgs = new String[]{download_url};
				cursor = db.query("download_url", null, selection,
						selectionArgs, null, null, null);

				if (cursor.moveToFirst()) {
					String downid = cursor.getString(cursor.getColumnIndex(DownloadUrlColumn.DOWNID.columnName));
					String musicId = cursor.getString(cursor.getColumnIndex(DownloadUrlColumn.MUSICID.columnName));
					String siteId = cursor.getString(cursor.getColumnIndex(DownloadUrlColumn.SITEID.columnName));
					String uniId = cursor.getString(cursor.getColumnIndex(DownloadUrlColumn.UNIQUEID.columnName));
					downloadBean = new DownloadInfo(downid, siteId,download_url, uniId, musicId);
					return downloadBean;
				}
			} catch (Exception e) {
				// The error is logged and then dropped, so the caller gets null just as for a
				// missing row.
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					db.close();
				}
			}
			return downloadBean;
		}
	}
}
