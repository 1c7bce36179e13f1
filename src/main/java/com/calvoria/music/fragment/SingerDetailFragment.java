/*
 * Shows a singer page made of a header, a tab strip and a pager inside a custom scroll view.
 * onViewCreated sets up the views and calls loadSingerDetail, whose MusicApi request answers
 * through SingerDetailHandler with onDataLoaded or showError. onDataLoaded puts the tab fragments
 * into a TabPagerAdapter: songs, albums when the singer's access count is above 0, and similar
 * singers when there are any. The current tab, if it is a Validator, is made the scroll view's
 * interceptor on load, on page change and on resume. The song tab reports its total back through
 * onSongCountChanged, which rebuilds the tab titles.
 */
package com.calvoria.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.SingerActivity;
import com.calvoria.music.adapter.TabPagerAdapter;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.view.AppViewPager;
import com.calvoria.music.view.Callback;
import com.calvoria.music.view.Marker;
import com.calvoria.music.view.PagerSlidingTabStrip;
import com.calvoria.music.view.ScrollViewSuperExtend;
import com.calvoria.music.view.Validator;
import com.calvoria.music.view.startimageview.StartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手频道
 */
public class SingerDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnClickListener,
		OnSongCountChangeListener, Callback {
	private static final String TAG = SingerDetailFragment.class
			.getSimpleName();
	private View rootView, headerView;
	/**
	 * These start from newInstance's arguments; onDataLoaded replaces the name and image with the
	 * loaded Singer's values.
	 */
	private String singerName, singerId, singerImage;
	public View noNetLayout, noNetView, outNetView; // 无网络外网相关模块
	private TextView refreshButton, retryButton; // 刷新
	private PagerSlidingTabStrip tabStrip;
	protected AppViewPager viewPager;
	View loadingView;
	private ScrollViewSuperExtend scrollView;
	/**
	 * Pixel height of the tab strip, read from R.dimen.singer_tab_height and subtracted from the
	 * pager height in execute.
	 */
	private int tabHeight;
	private String singleLabel, albumLabel, similarLabel;
	/**
	 * Starts true; onDataLoaded sets it false when the access count is 0 or less, which drops the
	 * album tab and its title.
	 */
	private boolean hasAlbums = true;
	private SimilarFragment infoTab;
	private SingerAlbumListFragment albumTab;
	private SingerSongFragment songFragment;
	private StartImageView avatarBackground;
	protected TabPagerAdapter pagerAdapter;
	/**
	 * Handed to the scroll view as its scroll listener in onViewCreated.
	 */
	private Marker scrollListener = new SingerDetailScrollListener(
			SingerDetailFragment.this);
	private Singer singer;
	
	private SingerActivity singerActivity;
	
	/**
	 * The title is only set when the host is a SingerActivity; other hosts leave singerActivity
	 * null.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SingerActivity) {
			singerActivity = (SingerActivity) activity;
		}
	}
	
	/**
	 * 创建SingerDetailFragment
	 * 
	 * @param name
	 *            歌手名字
	 * @param id
	 *            歌手ID
	 * @param imageUrl
	 *            歌手头像URL
	 * @return SingerDetailFragment
	 */
	public static SingerDetailFragment newInstance(final String name, final String id,
			final String imageUrl) {
		// These keys must match the ones onCreate reads. SingerSongFragment.setAdapterIntent puts
		// the same keys into its Intent extras.
		SingerDetailFragment f = new SingerDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("music_singer_name", name);
		bundle.putString("music_singer_id", id);
		bundle.putString("music_singer_image", imageUrl);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_singer_detail, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		rootView = view;
		scrollView = (ScrollViewSuperExtend) view.findViewById(R.id.scroll);
		scrollView.setOnScrollListener(scrollListener);
		headerView = view.findViewById(R.id.header_singer_common);
		loadingView = view.findViewById(R.id.mobogenie_loading);
		avatarBackground = (StartImageView) view.findViewById(R.id.avatar_blur_background);
		// singerName still comes from the arguments here, because onCreate runs before this
		// callback.
		if (singerActivity != null) {
			singerActivity.setSingerTitle(singerName);
		}
		viewPager = (AppViewPager) view.findViewById(R.id.singer_detail_pager);
		tabStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.singer_pager_title);
		
		tabStrip.setOnPageChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		scrollView.setOnSizeChangeListener(this);
		tabStrip.showDividers();
		// With at most three tabs, a limit of 5 keeps every tab's fragment alive when switching.
		viewPager.setOffscreenPageLimit(5);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		/* 关于Tab的相关属性设置 */
		viewPager.setPageMargin(4);
		tabStrip.setIndicatorColor(-2145993);
		tabStrip.setTabTextColor(-436207617);
		// This 16dp size is overwritten by the 14dp size below.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, dm));
		tabStrip.setDividerColor(Color.argb(0x59, 0xff, 0xff, 0xff));
		tabStrip.resetSelectedTextColor();
		tabStrip.removeIndicatorPadding();
		tabStrip.disableTextAllCaps();
		tabStrip.setShouldExpand();
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 14, dm));
		tabStrip.hideUnderline();
		// applyDimension turns dp into pixels by the screen density; for example, 4dp at density
		// 2.0 gives an 8px indicator.
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabStrip.setDividerPadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, dm));
		tabHeight = getResources().getDimensionPixelSize(
				R.dimen.singer_tab_height);
		noNetLayout = view
				.findViewById(R.id.no_net_layout); // 无网络外网模块
		noNetView = view.findViewById(R.id.no_net_view);
		outNetView = view.findViewById(R.id.out_net_view);
		refreshButton = (TextView) view
				.findViewById(R.id.setting_or_refresh);
		retryButton = (TextView) view
				.findViewById(R.id.setting_or_retry);
		refreshButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		// Runs last, so every view that showContent and the callbacks use has already been found.
		loadSingerDetail();
	}

	/**
	 * Needs the arguments from newInstance and an attached activity, because the three tab labels
	 * are read from its resources here.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		singerId = getArguments()
				.getString("music_singer_id");
		singerName = getArguments().getString("music_singer_name");
		singerImage = getArguments().getString("music_singer_image");
		singleLabel = activity
				.getString(R.string.single);
		albumLabel = activity
				.getString(R.string.file_manager_title_album);
		similarLabel = activity.getString(R.string.simlar_singer_title);
	}

	/**
	 * Every load, retries included, first swaps the header and pager for the loading overlay.
	 */
	private void loadSingerDetail() {
		// 显示加载进度动画
		showContent(false);
		MusicApi.requestSingerDetail(activity,
				singerId, new SingerDetailHandler(this));
	}

	/**
	 * SingerDetailHandler hides the loading overlay before calling this, so only the error view is
	 * chosen here. Code 65537 shows noNetView; 65538, 69632 and all other codes show outNetView.
	 * Nothing is shown once the fragment has no activity.
	 */
	public final void showError(int errorCode) {
		if (getActivity() != null) {
			switch (errorCode) {
			case 65537:
				noNetLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.VISIBLE);
				outNetView.setVisibility(View.GONE);
				break;
			case 65538:
			case 69632:
				noNetLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
				outNetView.setVisibility(View.VISIBLE);
				break;
			default:
				noNetLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
				outNetView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public final void onDataLoaded(Object data) {
		// A null result leaves the loading overlay up.
		if (data != null) {
			showContent(true);
			singer = (Singer) data;
			singerName = singer.getSingerName();
			singerImage = singer.getImgUrl();
			if (singer.getAccessCount() <= 0)
				hasAlbums = false;
			boolean isHasSimilar = (singer.getSimilarSingers() != null && !singer.getSimilarSingers().isEmpty()) ? true : false;
			ImageLoader.getInstance().displayImageSized(singerImage, avatarBackground, 0, 0, null,
					false);
			android.support.v4.app.FragmentManager fm = getChildFragmentManager();
			boolean isHasAlbumTab = hasAlbums;
			List<Fragment> fragments = new ArrayList<Fragment>();
			songFragment = SingerSongFragment.newInstance(singerName, singerId, singerImage);
			SingerAlbumListFragment album = new SingerAlbumListFragment();
			Bundle albumArgs = new Bundle();
			albumArgs.putString("key", singerId);
			album.setArguments(albumArgs);
			albumTab = album;
			SimilarFragment similar = new SimilarFragment();
			Bundle similarArgs = new Bundle();
			similarArgs.putSerializable("entity", singer);
			similar.setArguments(similarArgs);
			infoTab = similar;
			songFragment.setListener(this);
			// The song tab is page 0, so it becomes the first scroll interceptor.
			if (scrollView != null && songFragment instanceof Validator) {
				scrollView.setScrollInterceptor((Validator) songFragment);
			}
			// Tabs go in the order songs, then albums if present, then similar singers.
			fragments.add(songFragment);
			if (isHasAlbumTab)
				fragments.add(albumTab);
			if (isHasSimilar)
				fragments.add(infoTab);
			String[] titles;
			boolean isShow = hasAlbums;
			// The count goes after the plain label, so a second load does not add another one.
			if(singer != null) albumLabel = activity.getString(R.string.file_manager_title_album) + "(" + singer.getAccessCount() + ")";
			// With an access count of 12, the album title reads as the album string plus "(12)".
			// The song title gets its count later, in onSongCountChanged.
			if (isShow) {
				titles = new String[] { singleLabel, albumLabel,
						similarLabel };
			} else {
				titles = new String[] { singleLabel, similarLabel };
			}
			// Each successful load builds a new adapter and rebinds the tab strip to the pager.
			pagerAdapter = new TabPagerAdapter(fm, fragments, titles);
			viewPager.setAdapter(pagerAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.updateTextStyles();
		}
	}
	
	@Override
	public final void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Looks up the selected page's fragment in the adapter, so the scroll view follows the visible
	 * tab's isValid.
	 */
	@Override
	public final void onPageSelected(int position) {
		Fragment f = pagerAdapter.getItem(position);
		if(f != null && f instanceof Validator){
			scrollView.setScrollInterceptor((Validator) f);
		}
	}

	/**
	 * Acts only after onDataLoaded has built the adapter, and restores the current page's fragment
	 * as the scroll interceptor.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (pagerAdapter != null && viewPager != null) {
			int currentItem = viewPager.getCurrentItem();
			Fragment fragment = pagerAdapter.getItem(currentItem);
			if (fragment != null && fragment instanceof Validator) {
				scrollView.setScrollInterceptor((Validator) fragment);
			}
		}
	}

	/**
	 * 当数据加载完毕的时候，
	 * 
	 * @param value
	 *            true表示显示
	 */
	private void showContent(final boolean value) {
		// true shows the header and pager and hides the loading overlay; false does the reverse.
		if (value) {
			loadingView.setVisibility(View.GONE);
			headerView.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 101:
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList musics = data
						.getParcelableArrayListExtra("ringtone_added");
				int size = musics.size();
				MusicEntity[] songs = new MusicEntity[musics.size()];
				for (int i = 0; i < size; i++) {
					songs[i] = (MusicEntity) musics.get(i);
				}
			}
			break;
		}
	}

	/**
	 * The retry buttons hide the error layout and reload from the start, which shows the loading
	 * overlay again.
	 */
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.setting_or_refresh:
		case R.id.setting_or_retry:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			loadSingerDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs as the scroll view's size-change callback. It sets the pager height to the root's
	 * measured height minus the tab height and the 28F dip margin; for example, 1600 - 120 - 84 =
	 * 1396 when that margin converts to 84px.
	 */
	@Override
	public final void execute() {
		if (viewPager != null && rootView != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, rootView.getMeasuredHeight()
							- tabHeight
							- AppUtils.dipToPx(activity.getApplicationContext(), 28F));
			viewPager.setLayoutParams(params);
		}
	}

	/**
	 * Replaces the first title with the song label plus the total, so a total of 57 adds "(57)".
	 * The album title keeps the count set in onDataLoaded, and the array length follows hasAlbums,
	 * as in onDataLoaded.
	 */
	@Override
	public final void onSongCountChanged(int total) {
		try {
			// Skipped while detached (isAdded() false) so titles are not rebuilt without a host.
			if (null != activity&& isAdded()) {
				String title = singleLabel + "(" + total + ")";

				// Before the first load there is no adapter, so only the tab strip is refreshed.
				if (pagerAdapter != null) {
					if (hasAlbums) {
						pagerAdapter.setTitles(new String[] { title,
								albumLabel, similarLabel });
					} else {
						pagerAdapter
								.setTitles(new String[] { title, similarLabel });
					}
				}
				tabStrip.updateTabs();
				tabStrip.updateTextStyles();
			}
		} catch (Exception e) {
		}
	}
}
