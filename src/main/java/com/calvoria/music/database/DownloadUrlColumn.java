/*
 * Maps each download_url column to its name and position. The indexes 0 to 5 follow the column
 * order in DownloadUrlTableSchema's CREATE statement.
 */
package com.calvoria.music.database;

public enum DownloadUrlColumn {
    ID("_id", 0),
    DOWNID("downid", 1),
    MUSICID("musicid", 2),
    SITEID("siteId", 3),
    URL("url", 4),
    UNIQUEID("uniqueId", 5),
    ;

    public String columnName;
    public int columnIndex;
    
    DownloadUrlColumn(String columnName, int columnIndex) {
        this.columnName = columnName;
        this.columnIndex = columnIndex;
    }
    
}
