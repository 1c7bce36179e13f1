/*
 * Loads, clears and saves search keywords in the search_history table through the shared
 * DatabaseHelper instance. Every method locks on DatabaseHelper.class, opens the database, and
 * closes it in finally. Failures are logged through ErrorLogger.log rather than thrown. Each
 * keyword is stored once with a creation time, and saving it again only refreshes that time. The
 * loader sorts by that time, so keywords saved most recently come first.
 */
package com.calvoria.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvoria.music.storage.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDao {


    /**
     * 查询所有的搜索记录
     */
    public static List loadSearchHistory(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        // Stays null when the table is empty, so callers get null instead of an empty list.
        ArrayList list = null;
        synchronized (DatabaseHelper.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = databaseHelper.getReadableDatabase();
                // Descending time puts the most recently saved or refreshed keyword first.
                String sortOrder = new StringBuilder().append(SearchHistoryColumn.CREATETIEM.columnName).append("  desc").toString();

                cursor = db.query("search_history", new String[]{SearchHistoryColumn.KEYWORD.columnName}, null, null, null, null, sortOrder);
                if (cursor.moveToFirst()) {
                    list = new ArrayList();
                    String string;
                    while (!cursor.isAfterLast()) {
                        // A stored null keyword makes trim throw; the catch then ends the loop.
                        string = cursor.getString(cursor.getColumnIndex(SearchHistoryColumn.KEYWORD.columnName)).trim();
                        list.add(string);

                        cursor.moveToNext();
                    }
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
        // On a failure while reading rows, the keywords read so far are returned
        return list;
    }

    /**
     * 清除所有搜索记录
     */
    public static boolean clearSearchHistory(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                // execSQL with no WHERE clause removes every row; true means only that the
                // statement ran without throwing.
                db = databaseHelper.getReadableDatabase();
                db.execSQL("delete from search_history");
                return true;
            } catch (Exception ex) {
                ErrorLogger.log();
            } finally {
                if (null != db && db.isOpen()) {
                    db.close();
                }
            }
        }
        return false;
    }

    /**
     * 保存搜索关键字，如果关键字已存在，则只是更新该关键字的创建时间
     */
    public static void saveSearchKeyword(Context context, String keyword) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                // Matches rows whose keyword equals the argument exactly. Only the row count is
                // used below, so the projected column and sort order don't change the outcome.
                Cursor cursor = db.query("search_history", new String[]{SearchHistoryColumn.KEYWORD.columnName}, new StringBuilder().append(SearchHistoryColumn.KEYWORD.columnName).append(" =? ").toString(), new String[]{keyword}, null, null, new StringBuilder().append(SearchHistoryColumn.CREATETIEM.columnName).append(" asc").toString());
                boolean isFind = cursor.getCount() != 0;
                cursor.close();
                ContentValues cv;
                // A new keyword is inserted with the current epoch milliseconds; if the insert
                // fails, insertOrThrow raises an exception and the catch logs it.
                if (!isFind) {
                    cv = new ContentValues();
                    cv.put(SearchHistoryColumn.KEYWORD.columnName, keyword);
                    cv.put(SearchHistoryColumn.CREATETIEM.columnName, System.currentTimeMillis());
                    db.insertOrThrow("search_history", null, cv);
                } else {
                    // A known keyword keeps its single row and gets only a new time, so it moves
                    // to the top of loadSearchHistory. For example, saving "jazz" twice leaves one
                    // row stamped with the second save. The time is joined in as a literal, and
                    // the keyword is bound to ?.
                    String sql = new StringBuilder().append("update ").append("search_history").append(" set ").append(SearchHistoryColumn.CREATETIEM.columnName).append(" = ").append(System.currentTimeMillis()).append("  where ").append(SearchHistoryColumn.KEYWORD).append(" = ?").toString();
                    db.execSQL(sql, new Object[]{keyword});
                }
            } catch (Exception ex) {
                ErrorLogger.log();
            } finally {
                if (null != db && db.isOpen()) {
                    db.close();
                }
            }
        }
    }
}
