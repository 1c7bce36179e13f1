package com.calvoria.music.entity;

public final class SearchItem {
	private int type;
	
	private String content;

	/**
	 * 搜索项
	 * @param type 0:用户在搜索框输入内容，1：热词
	 * @param content
	 */
	public SearchItem(int type, String content) {
		super();
		this.type = type;
		this.content = content;
	}

	/**
	 * 获取搜索项类型
	 * @return
	 */
	public final int getType() {
		return type;
	}

	/**
	 * 获取搜索项内容，如果是热词，则为热词名称
	 * @return
	 */
	public final String getContent() {
		return content;
	}
	
	
}
