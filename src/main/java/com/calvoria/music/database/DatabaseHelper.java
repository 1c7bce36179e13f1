/*
 * Creates and migrates the app's SQLite database: search_history is built inline from
 * SearchHistoryColumn, while the download_url, downloads and music_info tables come from their
 * schema classes. getInstance hands out one helper per process, bound to the application context,
 * and DownloadDao also locks on this class. onCreate builds all four tables on a fresh install,
 * and onUpgrade adds only the tables that older versions lack.
 */
package com.calvoria.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "finder.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, so each new version needs its own
     * oldVersion check there.
     */
    static final int DATABASE_VERSION = 3;
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 获取实例
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the given one, so the singleton never
            // holds on to an Activity; contexts passed on later calls are ignored.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        
        StringBuffer sqlSearchHistoryBuffer = new StringBuffer();
        sqlSearchHistoryBuffer.append("CREATE TABLE IF NOT EXISTS search_history( ")
        .append(SearchHistoryColumn.ID.columnName).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
        .append(SearchHistoryColumn.KEYWORD.columnName).append(" VARCHAR, ")
        .append(SearchHistoryColumn.CREATETIEM.columnName).append(" LONG );");
        db.execSQL(sqlSearchHistoryBuffer.toString());
        
        String sqlDownloadUrl = DownloadUrlTableSchema.createTableSql();
        db.execSQL(sqlDownloadUrl);
        
        String sqlDownloadTable = DownloadTableSchema.createTableSql();
        db.execSQL(sqlDownloadTable);
        
        String sqlMusicInfoTable = MusicInfoTableSchema.createTableSql();
        db.execSQL(sqlMusicInfoTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are cumulative rather than else-if: version 1 runs both blocks and version 2
		// only the second. search_history is never created on upgrade.
		if (oldVersion < 2) {
			String sql = DownloadUrlTableSchema.createTableSql();
			db.execSQL(sql);
		}
		if (oldVersion < 3) {
			String sqlDownloadTable = DownloadTableSchema.createTableSql();
			db.execSQL(sqlDownloadTable);
			
			String sqlMusicInfoTable = MusicInfoTableSchema.createTableSql();
	        db.execSQL(sqlMusicInfoTable);
		}
    }
}
