package com.calvoria.music.view;

/**
 * A pager adapter whose tabs are icons instead of titles.
 */
public interface IconPagerAdapter {
	/**
	 * Takes no page position. The value is an Android resource id.
	 */
	int getIconResId();
}
