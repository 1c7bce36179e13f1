/*
 * One instance per tab holds that tab's fixed index; a click moves the strip's ViewPager to that
 * page.
 */
package com.calvoria.music.view;

import android.view.View;

/**
 * Click on a tab: shows its page.
 */
final class TabClickListener implements View.OnClickListener {
	private final PagerSlidingTabStrip strip;
	private final int position;

	TabClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.viewPager.setCurrentItem(position);
	}
}
