/*
 * Names the two play_list columns, with positions that match the CREATE TABLE order in
 * MusicDatabaseHelper; toString gives the SQL name.
 */
package com.calvoria.music.database;

public enum PlayListColumn {


    ID("_id",0),
    NAME("name",1);//歌单名称
    
    public final String columnName;
    public final int columnIndex;
    
    PlayListColumn(String name, int index) {
        columnName = name;
        columnIndex = index;
    }
    
    @Override
    public final String toString() {
        return columnName;
    }
}
