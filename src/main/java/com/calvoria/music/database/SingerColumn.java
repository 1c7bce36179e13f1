/*
 * Names the singer_info columns that SingerTableSchema uses to build its table; toString gives the
 * SQL name.
 */
package com.calvoria.music.database;

public enum SingerColumn {
    ID("_id",0),
    NAME("name",1),
    ICON_PATH("icon_path",1);

    public final String columnName;

    public final int columnIndex;

    SingerColumn(String name,int index){
        columnName = name;
        columnIndex = index;
    }

    @Override
    public final String toString(){
        return columnName;
    }
}
