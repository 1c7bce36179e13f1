package com.calvoria.music.view;

import android.view.View;

/**
 * Click on a text tab: shows its page.
 */
final class TextTabClickListener implements View.OnClickListener {
	private final PagerSlidingTabStrip strip;
	private final int position;

	TextTabClickListener(PagerSlidingTabStrip strip, int position) {
		this.strip = strip;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		strip.viewPager.setCurrentItem(position);
	}
}
