/*
 * Gives each column of the list_music table its SQL name and a position; toString returns the SQL
 * name, so constants can be joined straight into SQL strings.
 */
package com.calvoria.music.database;

public enum MusicColumn {


    ID("_id",0),
    NAME("name",1),
    SINGER("singer",2),
    FILE_UID("file_uid",3),
    ICON_PATH("icon_path",4),
    DURATION("duration",5),
    FILE_NAME("file_name",6),
    FILE_PATH("file_path",7),
    LIST_ID("list_id",8),
    DATA_ADDED("data_added",9);
    
    public final String columnName;
    /**
     * Runs 0 to 9 in the same order as the columns declared in MusicDatabaseHelper's list_music
     * CREATE TABLE.
     */
    public final int columnIndex;
    
    MusicColumn(String name, int index) {
        columnName = name;
        columnIndex = index;
    }
    
    @Override
    public final String toString() {
        return columnName;
    }
}
