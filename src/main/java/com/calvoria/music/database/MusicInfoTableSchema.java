/*
 * Builds the CREATE TABLE statement for music_info: an autoincrement _id plus six TEXT columns
 * named by MusicInfoColumn. DatabaseHelper runs it on create and when upgrading from below version
 * 3.
 */
package com.calvoria.music.database;

public final class MusicInfoTableSchema {
	public static String createTableSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS music_info( ")
        .append(MusicInfoColumn.ID.columnName).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
        .append(MusicInfoColumn.FILEUID.columnName).append(" TEXT, ")
        .append(MusicInfoColumn.FULLPATH.columnName).append(" TEXT, ")
        .append(MusicInfoColumn.FILENAME.columnName).append(" TEXT, ")
        .append(MusicInfoColumn.NAME.columnName).append(" TEXT, ")
        .append(MusicInfoColumn.SINGER.columnName).append(" TEXT, ")
        .append(MusicInfoColumn.PICPATH.columnName).append(" TEXT" )
        .append(" );");

        return sql.toString();
    }
}
