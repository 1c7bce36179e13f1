package com.calvoria.music.view;

import android.support.v4.view.ViewPager;

/**
 * The strip's own listener on its ViewPager: moves the indicator and the scroll position with the
 * pages, marks the selected tab, and passes every call on to the strip's onPageChangeListener.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final PagerSlidingTabStrip strip;

	PageChangeListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.positionOffset = positionOffset;
		// Scrolls by a fraction of the current tab's width: offset 0.5 on a 200-px tab gives 100
		// px. A tab must exist for every page.
		PagerSlidingTabStrip.scrollToChild(strip, position,
				(int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
		strip.invalidate();
		// The outside listener is optional and always hears the call after the strip has updated.
		if (strip.onPageChangeListener != null)
			strip.onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// At rest, re-anchors on the current item with no offset, so the strip settles exactly on
		// the selected tab.
		if (state == ViewPager.SCROLL_STATE_IDLE)
			PagerSlidingTabStrip.scrollToChild(strip, strip.viewPager.getCurrentItem(), 0);
		if (strip.onPageChangeListener != null)
			strip.onPageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageSelected(int position) {
		strip.selectedTab = position;
		strip.updateTextStyles();
		if (strip.onPageChangeListener != null)
			strip.onPageChangeListener.onPageSelected(position);
	}
}
