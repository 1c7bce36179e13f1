package com.calvoria.music.view;

/**
 * Told when a video page enters full screen (View.GONE: the rest of the screen hides) or leaves
 * it (View.VISIBLE).
 */
public interface FullscreenListener {
	/**
	 * Only a real change is reported. A second show while already full screen is not.
	 */
	void onFullscreenChanged(int visibility);
}
