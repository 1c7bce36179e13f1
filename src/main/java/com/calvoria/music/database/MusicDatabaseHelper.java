/*
 * Opens the SQLite file finder_music.db at schema version 2 through one shared helper instance. On
 * first creation it builds the play_list, list_music and singer_info tables and seeds play_list
 * with one row named from a string resource. An older file at version 1 gets only singer_info
 * added when it is upgraded. Table and column names come from the column enums and
 * SingerTableSchema, so SQL built elsewhere must use the same constants.
 */
package com.calvoria.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvoria.music.R;
import com.calvoria.music.application.MusicFinderApplication;

public class MusicDatabaseHelper extends SQLiteOpenHelper{

    /**
     * Created lazily by getInstance and then reused by every caller.
     */
    private static MusicDatabaseHelper instance;


    private MusicDatabaseHelper(Context context) {
        // Raising this number makes the framework call onUpgrade with the version stored in the
        // existing file.
        super(context, "finder_music.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sb = new StringBuilder();
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS play_list"
                +"( "+ PlayListColumn.ID.columnName+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +PlayListColumn.NAME.columnName+" TEXT" +
                ");");

        sb.append("CREATE TABLE IF NOT EXISTS list_music"
                +"( "+MusicColumn.ID.columnName+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +MusicColumn.NAME.columnName+" TEXT, "
                +MusicColumn.SINGER.columnName+" TEXT, "
                +MusicColumn.FILE_UID.columnName +" TEXT, "
                +MusicColumn.ICON_PATH.columnName +" TEXT, "
                +MusicColumn.DURATION.columnName +" INTEGER, "
                +MusicColumn.FILE_NAME.columnName +" TEXT, "
                +MusicColumn.FILE_PATH.columnName +" TEXT, "
                +MusicColumn.LIST_ID.columnName+" INTEGER, "
                +MusicColumn.DATA_ADDED.columnName +" INTEGER "
                +");");

        sqLiteDatabase.execSQL(sb.toString());

        String createSql = SingerTableSchema.createSql();
        sqLiteDatabase.execSQL(createSql);


        // Seeds one play list, so a fresh database never starts with an empty play_list table; its
        // _id comes from AUTOINCREMENT.
        ContentValues values = new ContentValues();
        values.put(PlayListColumn.NAME.columnName,
                MusicFinderApplication.getInstance().getResources().getString(R.string.default_music_list));
        sqLiteDatabase.insert("play_list",null,values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A file created at version 1 has no singer_info table; because createSql uses IF NOT
        // EXISTS, running it again does no harm.
        if(oldVersion < 2){
        String createSql = SingerTableSchema.createSql();
            sqLiteDatabase.execSQL(createSql);
        }
    }

    /**
     * Synchronized so two threads making the first call still create only one helper. Only the
     * application context is kept, so the static field holds no Activity.
     */
    public static synchronized MusicDatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new MusicDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}
