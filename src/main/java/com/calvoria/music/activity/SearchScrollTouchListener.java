package com.calvoria.music.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Counts move events and, on finger up after any movement, loads the next singer page when
 * scrolled to the bottom.
 */
final class SearchScrollTouchListener implements View.OnTouchListener {

	SearchScrollTouchListener(SearchActivity searchactivity) {
		activity = searchactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		// Action 2 is ACTION_MOVE.
		case 2:
			activity.resultOffset = 1 + activity.resultOffset;
			break;
		default:
			break;
		}
		
		if (motionevent.getAction() == MotionEvent.ACTION_UP
				&& activity.resultOffset > 0) {
			activity.resultOffset = 0;
			// At the bottom when content height is at most scrollY plus visible height, e.g. 1000
			// <= 600 + 400.
			if (((ScrollView) view).getChildAt(0).getMeasuredHeight() <= view
					.getScrollY() + view.getHeight()) {
				activity.loadNextSingerPage();
			}
		}
		// Returns false so the ScrollView still handles the touch itself.
		return false;
	}

	final SearchActivity activity;
}
