package com.calvoria.music.view;

/**
 * A pager adapter whose text tabs show an icon left of the title.
 */
public interface TabIconProvider {
	/**
	 * Takes no page position. The value is an Android resource id.
	 */
	int getTabIconResId();
}
