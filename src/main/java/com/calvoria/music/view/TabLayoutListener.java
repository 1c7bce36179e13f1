package com.calvoria.music.view;

import android.view.ViewTreeObserver;

/**
 * Runs once after the tabs are laid out: scrolls the strip to the pager's current page.
 */
final class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final PagerSlidingTabStrip strip;

	TabLayoutListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so it runs once. If it stayed, every later layout would jump the strip
		// back to the current page.
		strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		strip.currentPosition = strip.viewPager.getCurrentItem();
		PagerSlidingTabStrip.scrollToChild(strip, strip.currentPosition, 0);
	}
}
