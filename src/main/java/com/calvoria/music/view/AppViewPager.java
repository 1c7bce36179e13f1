/*
 * ViewPager whose touch interception and scrolling are each gated by a flag, and both flags start
 * true.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppViewPager extends ViewPager {

	private boolean interceptEnabled = true;
	private boolean scrollEnabled = true;
	
	public AppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		// When interception is off, or the superclass throws while inspecting the event, result
		// stays false and children keep the gesture.
		try {
			if (interceptEnabled) {
				result = super.onInterceptTouchEvent(event);
			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void scrollTo(int x, int y) {
		// With scrolling off, scrollTo calls are dropped and the pager keeps its current offset.
		if(scrollEnabled)
			super.scrollTo(x, y);
	}
}
