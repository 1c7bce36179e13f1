/*
 * Builds the CREATE TABLE statement for download_url: an autoincrement _id plus five TEXT columns.
 * DatabaseHelper runs it on a fresh install and when upgrading from below version 2.
 */
package com.calvoria.music.database;

public final class DownloadUrlTableSchema {
	public static String createTableSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS download_url( ")
        .append(DownloadUrlColumn.ID.columnName).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
        .append(DownloadUrlColumn.DOWNID.columnName).append(" TEXT, ")
        .append(DownloadUrlColumn.MUSICID.columnName).append(" TEXT, ")
        .append(DownloadUrlColumn.SITEID.columnName).append(" TEXT, ")
        .append(DownloadUrlColumn.URL.columnName).append(" TEXT, ")
        .append(DownloadUrlColumn.UNIQUEID.columnName).append(" TEXT )")
        .append(";");

        return sql.toString();
    }
}
