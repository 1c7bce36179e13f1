package com.calvoria.music.view;

/**
 * Receives CustomeListView's scroll state (AbsListView.OnScrollListener.SCROLL_STATE_*).
 */
public interface ScrollStateListener {

	/**
	 * Only the state constant is passed, not the list or its position.
	 */
	void onScrollStateChanged(int scrollState);
}
