/*
 * Maps each search_history column to its name and position for DatabaseHelper.onCreate. The
 * constant CREATETIEM maps to the column createtime.
 */
package com.calvoria.music.database;

public enum SearchHistoryColumn {
	ID("_id", 0),
	KEYWORD("keyword", 1),
	CREATETIEM("createtime", 2);
	
	public String columnName;
    public int columnIndex;
    
    SearchHistoryColumn(String columnName, int columnIndex) {
        this.columnName = columnName;
        this.columnIndex = columnIndex;
    }
}
