/*
 * Reads and writes the app's play lists, the tracks filed under each list, and singer icon paths,
 * all in the database of MusicDatabaseHelper. Every public method takes the MusicDatabaseHelper
 * class lock, opens the database, runs its statements and closes the database in finally, so calls
 * of these methods never overlap within one process and no handle is kept between calls. Play
 * lists and tracks are linked by list ID: getPlayLists gives each list's ID as a ResultSection's
 * section type, which updatePlayList and deletePlayList take back, and addMusic files a track
 * under its list position. Errors are logged and turned into null, false, -1 or no effect rather
 * than thrown.
 */
package com.calvoria.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.ResultSection;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.storage.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MusicDao {

	/**
	 * Returns all play lists in ascending ID order, each as a ResultSection whose section type is
	 * the list ID and whose title is its name. Returns null rather than an empty list when the
	 * table is empty or the query fails.
	 */
	public static List getPlayLists(Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List playlist = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getReadableDatabase();
				String orderBy = PlayListColumn.ID.columnName + "  asc" ;
				cursor = db.query("play_list", null, null,
						null, null, null, orderBy);

				if (cursor.moveToFirst()) {
					playlist = new ArrayList();
					while (cursor.isAfterLast() == false) {
						ResultSection playList = new ResultSection();
						playList.setSectionType(cursor.getInt(cursor.getColumnIndex(PlayListColumn.ID.columnName)));
						playList.setSectionTitle(cursor.getString(cursor.getColumnIndex(PlayListColumn.NAME.columnName)));
						playlist.add(playList);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					db.close();
				}
			}
			return playlist;
		}
	}

	/**
	 * Returns the tracks of one list in ascending ID order. Returns null when the list has no rows
	 * or the query fails, and can return an empty list when rows exist but none of their files are
	 * on disk.
	 */
	public static ArrayList getMusicList(Context context, String listId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper
				.getInstance(context);
		ArrayList musicList = null;
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getReadableDatabase();
				String orderBy = MusicColumn.ID.columnName + "  asc" ;
				String selection = MusicColumn.LIST_ID + "=? ";
				String[] selectionArgs = new String[]{listId};
				cursor = db.query("list_music",
						null, selection, selectionArgs, null, null, orderBy);

				if (cursor.moveToFirst()) {
					musicList = MusicPlayer.createList();
					while (cursor.isAfterLast() == false) {
						MusicEntity musicDetail = new MusicEntity();
						// The row ID goes into the type field and the list ID into the list
						// position, matching what addMusic writes back from getListPosition.
						musicDetail.setType(cursor.getInt(cursor
								.getColumnIndex(MusicColumn.ID.columnName)));
						musicDetail.setName(cursor.getString(cursor
								.getColumnIndex(MusicColumn.NAME.columnName)));
						musicDetail.setExtraStr4(cursor.getString(cursor
								.getColumnIndex(MusicColumn.SINGER.columnName)));
						musicDetail
								.setFileUid(cursor.getString(cursor
										.getColumnIndex(MusicColumn.FILE_UID
												.columnName)));
						musicDetail
								.setExtraStr2(cursor.getString(cursor
										.getColumnIndex(MusicColumn.ICON_PATH
												.columnName)));
						musicDetail
								.setExtraInt1(cursor.getInt(cursor
										.getColumnIndex(MusicColumn.DURATION
												.columnName)));
						musicDetail.setFilename(cursor.getString(cursor
								.getColumnIndex(MusicColumn.FILE_NAME.columnName)));
						musicDetail.setPath(cursor.getString(cursor
								.getColumnIndex(MusicColumn.FILE_PATH.columnName)));
						musicDetail.setListPosition(cursor.getInt(cursor
								.getColumnIndex(MusicColumn.LIST_ID.columnName)));
						musicDetail.lastUpdateTime = cursor
										.getInt(cursor
												.getColumnIndex(MusicColumn.DATA_ADDED
														.columnName));
						musicDetail
								.setFileFrom(4);
						// Path and file name are joined with no separator, so a path
						// "/sdcard/Music/" and a name "a.mp3" give "/sdcard/Music/a.mp3". Rows
						// whose file is gone are left out of the result but stay in the table.
						String musicFilePath = musicDetail.getPath() + musicDetail.getFilename();
						File f = new File(musicFilePath);
						if (f.exists()) {
							musicList.add(musicDetail);
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					db.close();
				}
			}
			return musicList;
		}
	}
	
	
	

	/**
	 * Inserts a play list with only its name set and returns the new row ID, or -1 when the insert
	 * fails. Duplicate names are not checked here.
	 */
	public static long createPlayList(Context context, String name) {
		SQLiteDatabase db = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getWritableDatabase();
				return db.insertOrThrow("play_list", null, toPlayListValues(name));

			} catch (Exception e) {
				ErrorLogger.logError();
				return -1;
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	/**
	 * Returns false when an entry with the same path, file name and list ID already exists in
	 * list_music, or when the insert fails.
	 */
	public static boolean addMusic(final Context context, final MusicEntity mediaItem){
		SQLiteDatabase db = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getWritableDatabase();
				// The duplicate check runs on the same open database inside the lock, so no other
				// call of this class can insert the same entry between the check and the insert.
				boolean bExists = existsMusic(mediaItem.getPath(), mediaItem.getFilename(),String.valueOf(mediaItem.getListPosition()), db);
				if (bExists) {
					return false;
				}
				ContentValues values = new ContentValues();
				values.put(MusicColumn.NAME.columnName,
						mediaItem.getName());
				values.put(MusicColumn.SINGER.columnName,
						mediaItem.getExtraStr4());
				values.put(MusicColumn.FILE_UID.columnName,
						mediaItem.getFileUid());
				values.put(MusicColumn.ICON_PATH.columnName, mediaItem.getExtraStr2());
				values.put(MusicColumn.DURATION.columnName,
						mediaItem.getExtraInt1());
				values.put(MusicColumn.FILE_NAME.columnName,
						mediaItem.getFilename());
				values.put(MusicColumn.FILE_PATH.columnName,
						mediaItem.getPath());
				// The list position is stored as the list ID, so the caller must set it to the
				// target play list's ID before adding.
				values.put(MusicColumn.LIST_ID.columnName, mediaItem.getListPosition());
				values.put(MusicColumn.DATA_ADDED.columnName, mediaItem.lastUpdateTime);
				db.insertOrThrow("list_music", null, values);
				return true;
			} catch (Exception e) {
				ErrorLogger.logError();
				return false;
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Runs on a database the caller has opened and keeps, and closes only its own cursor. Any
	 * first row counts as a match unless its ID reads as -1. SQLite errors are thrown back to
	 * addMusic, whose catch logs them and returns false.
	 */
	private static boolean existsMusic(String path,String name,String list_id,SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			String selection = MusicColumn.FILE_PATH.columnName + "=? and " + MusicColumn.FILE_NAME.columnName
					+ "=? and " + MusicColumn.LIST_ID.columnName + "=? ;";
			cursor = db.query("list_music",
					new String[]{MusicColumn.ID.columnName}, selection, new String[]{path, name,list_id}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getInt(0) != -1)
					return true;
			}
		} catch (SQLiteException e) {
			throw e;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Renames the list whose ID is the section type, as produced by getPlayLists. No row changes
	 * when that ID is absent.
	 */
	public static void updatePlayList(final Context context, final ResultSection section) {
		SQLiteDatabase db = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getWritableDatabase();
				db.update("play_list", toPlayListValues(section.getSectionTitle()),
						PlayListColumn.ID.columnName+"=? ", new String[]{String.valueOf(section.getSectionType())});
			} catch (Exception e) {
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Deletes the play_list row with this ID and every list_music row of that list.
	 */
	public static void deletePlayList(final Context context, final int listId) {
		SQLiteDatabase db = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getWritableDatabase();
				String[] whereArgs = new String[]{String.valueOf(listId)};
				db.delete("play_list", PlayListColumn.ID.columnName + "=? ", whereArgs);
				db.delete("list_music", MusicColumn.LIST_ID.columnName + "=? ", whereArgs);
			} catch (Exception e) {
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}

	/**
	 * Deletes every list_music row with this path and file name, whichever play list it is in.
	 */
	public static void removeMusic(final Context context, final MulitDownloadBean item){
		SQLiteDatabase db = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getWritableDatabase();
				String selection = MusicColumn.FILE_PATH.columnName + "=? and " + MusicColumn.FILE_NAME.columnName
						+ "=? ;";
				String[] selectionArgs =new String[]{item.getPath(), item.getFilename() };
				db.delete("list_music",selection, selectionArgs);
			} catch (Exception e) {
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Shared by createPlayList and updatePlayList, so both write only the name column.
	 */
	private static ContentValues toPlayListValues(String name) {
		ContentValues values = new ContentValues();
		values.put(PlayListColumn.NAME.columnName, name);
		return values;
	}
	
	/**
	 * Returns the icon path of the first singer_info row matching the singer name, or null when
	 * none matches or the query fails.
	 */
	public static String getSingerIcon(Context context, String singer) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String icon = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper
				.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getReadableDatabase();
				String orderBy = MusicColumn.ID.columnName + "  asc" ;
				String selection = SingerColumn.NAME + "=? ";
				String[] selectionArgs = new String[]{singer};
				cursor = db.query("singer_info",
						null, selection, selectionArgs, null, null, orderBy);

				if (cursor.moveToFirst()) {
					 icon = cursor.getString(cursor
							.getColumnIndex(SingerColumn.ICON_PATH.columnName));
					 return icon;
				}
			} catch (Exception e) {
				ErrorLogger.logError();
			} finally {
				if (db != null && db.isOpen()) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					db.close();
				}
			}
			return icon;
		}
	}
	
	/**
	 * Returns false when a singer with this name is already stored or the insert fails; an
	 * existing icon path is never replaced.
	 */
	public static boolean saveSinger(final Context context, final String name,final String path) {
		SQLiteDatabase db = null;
		MusicDatabaseHelper mDatabase = MusicDatabaseHelper.getInstance(context);
		synchronized (MusicDatabaseHelper.class) {
			try {
				db = mDatabase.getWritableDatabase();
				boolean bExists = singerExists(name,db);
				if (bExists) {
					return false;
				}
				ContentValues values = new ContentValues();
				values.put(SingerColumn.NAME.columnName, name);
				values.put(SingerColumn.ICON_PATH.columnName, path);
				db.insertOrThrow("singer_info", null, values);
				return true;
			} catch (Exception e) {
				ErrorLogger.logError();
				return false;
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Works like existsMusic but matches on the name alone. It uses the caller's open database,
	 * closes only its cursor and rethrows SQLite errors for saveSinger to log.
	 */
	private static boolean singerExists(String singer,SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			String selection = SingerColumn.NAME.columnName+ "=? ";
			cursor = db.query("singer_info", new String[]{SingerColumn.ID.columnName}, selection, new String[]{singer}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				if (cursor.getInt(0) != -1)
					return true;
			}
		} catch (SQLiteException e) {
			throw e;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

}
