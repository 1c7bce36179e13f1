/*
 * Builds the CREATE TABLE statement for downloads, taking every column name from
 * DownloadTableColumn. DatabaseHelper runs it on a fresh install and when upgrading from below
 * version 3. IF NOT EXISTS makes a repeat run leave an existing table and its rows untouched. Row
 * positions are not taken from this column order: DownloadDao reads through DownloadTableColumn's
 * projection and indexes.
 */
package com.calvoria.music.database;

import com.calvoria.music.download.DownloadType;

public final class DownloadTableSchema {
    /**
     * No unique constraint covers fileUid and filetype. DownloadDao.saveDownload avoids a second
     * row for a pair by looking it up before inserting.
     */
    public static String createTableSql() {
        StringBuilder createTable = new StringBuilder();
        // download type defaults to the normal code, so an insert that leaves it out reads back as
        // a normal download. filefrom is declared but is not written by DownloadDao's insert.
        createTable.append("CREATE TABLE IF NOT EXISTS downloads( ")
                .append(DownloadTableColumn.ID.columnName).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(DownloadTableColumn.DOWNLOAD_URL.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.FILENAME.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.PATH.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.NAME.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.DOWNLOAD_STATE.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.CREATE_TIME.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.CURRENT_LENGTH.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.CONTENT_LENGTH.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.FILETYPE.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.FILE_UID.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_1.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_2.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_3.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_4.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_5.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_6.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_7.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_STR_8.columnName).append(" TEXT, ")
                .append(DownloadTableColumn.COMMON_INT_1.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.COMMON_INT_2.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.COMMON_INT_3.columnName).append(" INTEGER, ")
                .append(DownloadTableColumn.COMMON_INT_4.columnName).append(" INTEGER,")

                .append(DownloadTableColumn.DOWNLOAD_TYPE.columnName)
                .append(" INTEGER default ")
                .append(DownloadType.nomal.code).append(", ")
                .append(DownloadTableColumn.COMMON_INT_5.columnName).append(" INTEGER,")
                .append(DownloadTableColumn.COMMON_INT_6.columnName).append(" INTEGER,")
                .append(DownloadTableColumn.FILEFROM.columnName).append(" TEXT")
                .append(");");
        return createTable.toString();
    }

}
