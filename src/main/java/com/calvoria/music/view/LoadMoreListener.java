package com.calvoria.music.view;

/**
 * Told by CustomeListView when scrolling stops at the end of the list, so the next page can load.
 */
public interface LoadMoreListener {

	/**
	 * Carries no page number, so the implementer tracks which page comes next.
	 */
	void onLoadMore();
}
