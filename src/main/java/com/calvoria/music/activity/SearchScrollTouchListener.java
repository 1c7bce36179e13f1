/*
 * Loads the next singer page when a drag on the search ScrollView ends at its bottom; a tap
 * without movement never triggers it.
 */
package com.calvoria.music.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

final class SearchScrollTouchListener implements View.OnTouchListener {

	SearchScrollTouchListener(SearchActivity searchactivity) {
		activity = searchactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_MOVE:
			activity.moveCount = 1 + activity.moveCount;
			break;
		default:
			break;
		}
		
		if (motionevent.getAction() == MotionEvent.ACTION_UP
				&& activity.moveCount > 0) {
			activity.moveCount = 0;
			// The bottom is reached when content height is at most scrollY plus view height; for
			// example, 2000 <= 1200 + 800 loads the next page. Returning false keeps normal
			// scrolling.
			if (((ScrollView) view).getChildAt(0).getMeasuredHeight() <= view
					.getScrollY() + view.getHeight()) {
				activity.loadNextSingerPage();
			}
		}
		return false;
	}

	final SearchActivity activity;
}
