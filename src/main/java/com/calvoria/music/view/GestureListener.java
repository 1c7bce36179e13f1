package com.calvoria.music.view;

import android.view.GestureDetector;

/**
 * Gesture detector listener of a CustomeListView.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Overrides nothing, so every gesture gets SimpleOnGestureListener's default answers.
	 */
	final CustomeListView listView;

	GestureListener(CustomeListView listView) {
		this.listView = listView;
	}
}
