/*
 * Reads and deletes rows of the music_info table through the shared DatabaseHelper instance. Each
 * method holds the DatabaseHelper.class lock for all of its database work, so it never overlaps
 * other code that takes the same lock. Each method also opens the database and closes it in
 * finally. Errors go to ErrorLogger.log and show up in the return value instead of being thrown.
 */
package com.calvoria.music.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvoria.music.entity.MusicDetail;
import com.calvoria.music.storage.ErrorLogger;

import java.util.HashMap;

public final class MusicInfoDao {

    /**
     * 从数据库加载所有音乐到内存中
     */
    public static HashMap loadAllMusic(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // Stays null when the table has no rows or the query fails before the first row, so
        // callers get null instead of an empty map.
        HashMap list = null;
        synchronized (DatabaseHelper.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = databaseHelper.getReadableDatabase();
                // Reads every column of every row, with no filter or ordering.
                cursor = db.query("music_info", null, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    list = new HashMap();
                    while (!cursor.isAfterLast()) {
                        MusicDetail model = new MusicDetail();
                        model.setValue(cursor.getString(cursor.getColumnIndex(MusicInfoColumn.FILEUID.columnName)));
                        model.setLink(cursor.getString(cursor.getColumnIndex(MusicInfoColumn.FULLPATH.columnName)));
                        model.setLabel(cursor.getString(cursor.getColumnIndex(MusicInfoColumn.FILENAME.columnName)));
                        model.setName(cursor.getString(cursor.getColumnIndex(MusicInfoColumn.NAME.columnName)));
                        model.setDescription(cursor.getString(cursor.getColumnIndex(MusicInfoColumn.SINGER.columnName)));
                        model.setExtra(cursor.getString(cursor.getColumnIndex(MusicInfoColumn.PICPATH.columnName)));
                        // Keyed by the model's link; a later row with an equal key replaces the
                        // earlier entry, so the map may hold fewer entries than the table has
                        // rows.
                        list.put(model.getLink(), model);
                        cursor.moveToNext();
                    }
                    // The finally block still runs after this return, so the cursor and database
                    // are closed before the caller gets the map.
                    return list;
                }
            } catch (Exception ex) {
                ErrorLogger.log();
            } finally {
                if (null != db && db.isOpen()) {
                    if (null != cursor && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.close();
                }
            }
        }
        // On a failure while reading rows, the entries read so far are returned
        return list;
    }

    /**
     * 根据音乐文件的路径删除音乐
     */
    public static boolean deleteByPath(Context context, String path) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                // The path is bound to the ? placeholder instead of being joined into the SQL. The
                // count that delete returns is ignored, so true means only that no exception
                // occurred, even when no row matched.
                db.delete("music_info", new StringBuilder().append(MusicInfoColumn.FULLPATH.columnName).append(" =? ").toString(), new String[]{path});
                return true;
            } catch (Exception ex) {
                ErrorLogger.log();
            } finally {
                if (null != db && db.isOpen()) {
                    db.close();
                }
            }
        }
        // Reached only when opening the database or the delete threw.
        return false;
    }
}
