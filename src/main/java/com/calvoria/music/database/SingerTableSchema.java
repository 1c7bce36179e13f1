/*
 * Builds the CREATE TABLE IF NOT EXISTS statement for singer_info. MusicDatabaseHelper runs it
 * both on fresh creation and on upgrade from version 1, and the guard makes a second run do
 * nothing.
 */
package com.calvoria.music.database;

public final class SingerTableSchema {

    public static String createSql(){
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS singer_info"
                +"( "+SingerColumn.ID.columnName+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +SingerColumn.NAME.columnName+" TEXT, "
                +SingerColumn.ICON_PATH.columnName +" TEXT" +
                ");");
        return sb.toString();
    }

}
