package com.calvoria.music.fragment;

/**
 * Callback for a fragment reporting a new song count.
 */
public interface OnSongCountChangeListener {
	/**
	 * total is the value given to notifySongCountChanged.
	 */
	void onSongCountChanged(int total);
}
