package com.calvoria.music.fragment;

/**
 * Callback for a fragment reporting a new mode value.
 */
public interface OnModeChangeListener {
	void onModeChanged(int mode);
}
