/*
 * Maps each music_info column to its name and position. The indexes 0 to 6 follow the column order
 * in MusicInfoTableSchema's CREATE statement.
 */
package com.calvoria.music.database;

public enum MusicInfoColumn {
    ID("_id", 0),
    FILEUID("fileUID", 1),
    FULLPATH("fullPath", 2),
    FILENAME("fileName", 3),
    NAME("name", 4),
    SINGER("singer", 5),
    PICPATH("picPath", 6);

    public String columnName;
    public int columnIndex;
    
    MusicInfoColumn(String columnName, int columnIndex) {
        this.columnName = columnName;
        this.columnIndex = columnIndex;
    }
}
