/*
 * Builds a two-page swipe screen of local songs and singers with a tab strip over it, plus a
 * banner ad that hides when it fails or when the user closes it. The fragment list and the titles
 * array are kept in the same order, so page 0 is the songs page and page 1 the singers page. This
 * activity is the page-change listener of both the strip and the pager, but its page callbacks do
 * nothing. Tapping the title closes the screen.
 */
package com.calvoria.music.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.TabPagerAdapter;
import com.calvoria.music.fragment.LocalMusicFragment;
import com.calvoria.music.fragment.SingerListFragment;
import com.calvoria.music.view.AppViewPager;
import com.calvoria.music.view.PagerSlidingTabStrip;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐列表。<br>
 * 展示方式为多页滑动
 */
public class LocalMusicActivity extends PlayerFragmentActivity
		implements ViewPager.OnPageChangeListener, OnClickListener, BannerAdListener {
	protected AppViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	protected TabPagerAdapter pagerAdapter;

	// fragments
	private LocalMusicFragment songsFragment;
	private SingerListFragment artistsFragment;
	private ArrayList entities;

	// view
	private TextView titleText;

	// mopub
	private MoPubView adView;
	private View adsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_list);
		entities = getIntent().getParcelableArrayListExtra("entity_list");
		initPlayer();
		viewPager = (AppViewPager) findViewById(R.id.local_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.local_tabs);
		tabStrip.setOnPageChangeListener(this);
		viewPager.setOnPageChangeListener(this);

		// 配置标签栏和分页样式
		tabStrip.showDividers();

		// Keeps up to two pages on each side alive, so with only two pages neither fragment is
		// torn down by swiping.
		viewPager.setOffscreenPageLimit(2);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		viewPager.setPageMargin(0);

		// Opaque white ARGB for the indicator.
		tabStrip.setIndicatorColor(0xFFFFFFFF);

		tabStrip.setTabTextColor(0xFFEFA09B);

		// This is 16dp in pixels; on a density of 2.0
		// that gives 32 pixels.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm));

		// 0 is the fully transparent ARGB color.
		tabStrip.setDividerColor(0);

		tabStrip.resetSelectedTextColor();

		tabStrip.removeIndicatorPadding();
		tabStrip.disableTextAllCaps();

		tabStrip.setShouldExpand();

		// Comes after the 16dp call above; at a density of 2.0, 14dp gives 28 pixels.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));

		tabStrip.hideUnderline();

		// applyDimension returns a float that the cast truncates: 3dp at a density of 1.5 gives
		// 4.5, which is stored as 4 pixels.
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));

		tabStrip.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm));

		FragmentManager fmgr = getSupportFragmentManager();
		List fragments = new ArrayList();

		songsFragment = LocalMusicFragment.newInstance();
		artistsFragment = SingerListFragment.newInstance();

		fragments.add(songsFragment);
		fragments.add(artistsFragment);

		// Titles line up with the fragments list by index.
		String[] titles = new String[] { getResources().getString(R.string.single),
				getResources().getString(R.string.artist) };
		pagerAdapter = new TabPagerAdapter(fmgr, fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		tabStrip.updateTextStyles();

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.song_on_device));
		titleText.setOnClickListener(this);

		// mopub
		adsLayout = findViewById(R.id.ads_layout);
		adsLayout.findViewById(R.id.ads_delete).setOnClickListener(this);
		adView = (MoPubView) findViewById(R.id.adview);
		adView.setBannerAdListener(this);
		adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		adView.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner when the screen is destroyed.
		adView.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.ads_delete:
			adsLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public final void onPageSelected(int arg0) {
	}

	@Override
	public void onBannerClicked(MoPubView arg0) {

	}

	@Override
	public void onBannerCollapsed(MoPubView arg0) {
	}

	@Override
	public void onBannerExpanded(MoPubView arg0) {

	}

	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		// Hides the ad area on failure; onBannerLoaded shows it again, even after the user closed
		// it with ads_delete.
		this.adsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		this.adsLayout.setVisibility(View.VISIBLE);
	}

}
