/*
 * Lists one singer's songs and lets the user search within them. loadSongs asks
 * MusicApi.requestSearch for page `page` of the singer's name, with replies going to a
 * SearchMessageDispatcher bound to this fragment. onDataLoaded appends each page and reports the
 * total through notifySongCountChanged. Typing in the search box calls search, which sends
 * requestSingerSearch with a SearchResultHandler and pages by searchPage; clearing the box
 * rebuilds an adapter over songs and shows the list again. onLoadMore picks the search path or the
 * plain paging path by inSearch, and isValid tells the parent scroll view whether the list is at
 * its top.
 */
package com.calvoria.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calvoria.music.R;
import com.calvoria.music.activity.SingerActivity;
import com.calvoria.music.adapter.SingerMusicAdapter;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.SearchResult;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.stats.Analytics;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.view.CustomeListView;
import com.calvoria.music.view.LoadMoreListener;
import com.calvoria.music.view.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手歌曲内页列表
 */
public final class SingerSongFragment extends SongCountFragment implements
		TextWatcher, OnClickListener, OnEditorActionListener, Validator,
		LoadMoreListener {
	private View rootView, loadingView, noNetView, outNetView, noDataView,
			searchDelete, searchHint;
	public View noNetLayout; // 无网络外网相关模块
	private TextView refreshButton, retryButton; // 刷新

	CustomeListView listView;
	SingerMusicAdapter songAdapter;

	protected String singerName;
	private String singerId;
	private String singerImage;

	protected boolean firstLoad = true;

	// 如果是搜索，用以下变量

	private EditText searchEdit;
	List searchResults = new ArrayList();
	boolean searchPending = false;
	private boolean hasMore = true;
	/**
	 * Page of the in-singer search; search resets it to 1 for a new keyword, and onLoadMore raises
	 * it.
	 */
	private int searchPage = 1;
	/**
	 * loading blocks a second loadSongs while one is in flight. refreshing marks a load-more, so
	 * the list stays visible instead of the full loading overlay.
	 */
	private boolean loading = false, refreshing = false;
	protected List songs = new ArrayList();
	/**
	 * Page of the plain song list, starting at 1 and raised by each onLoadMore outside search.
	 */
	private int page = 1;
	private SearchMessageDispatcher handler = new SearchMessageDispatcher(this);
	protected MusicPlayer dataManager;
	/**
	 * The last searched text, reused by onLoadMore to ask for further search pages.
	 */
	String keyword;
	boolean inSearch = false;

	/**
	 * 获得SingerSongFragment的实例
	 * 
	 * @param singerName
	 *            歌手名字
	 * @param singerId
	 *            歌手Id
	 * @param singerImage
	 *            歌手头像URL
	 * @return
	 */
	public static SingerSongFragment newInstance(final String singerName,
			final String singerId, final String singerImage) {
		// Here "key" holds the singer name, while SingerAlbumListFragment uses "key" for the
		// singer id. onCreate reads these three keys back.
		SingerSongFragment f = new SingerSongFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", singerName);
		bundle.putString("id", singerId);
		bundle.putString("img", singerImage);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();

		if (arguments != null) {
			singerName = arguments.getString("key");
			singerId = arguments.getString("id");
			singerImage = arguments.getString("img");
		}

		// Player singleton, used in onResume to make the song adapter its listener.
		dataManager = MusicPlayer.getInstance();
	}

	/**
	 * When songs are loaded, the adapter becomes the player's listener again and redraws.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		ImageLoader.getInstance().resumeLoads();
		if (songAdapter != null && songs != null && songs.size() > 0) {
			dataManager
					.setPlayerListener(songAdapter);
			songAdapter.notifyDataSetChanged(); // 刷新数据
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_singer_inner_list,
				container, false);
		loadingView = rootView.findViewById(R.id.mobogenie_loading);
		noNetLayout = rootView.findViewById(R.id.no_net_layout); // 无网络外网模块
																	
		listView = (CustomeListView) rootView
				.findViewById(R.id.video_sub_list);
		// CustomeListView calls onLoadMore when the user reaches the footer.
		listView.setLoadListener(this);
		searchEdit = (EditText) rootView.findViewById(R.id.singer_search_ev);
		searchDelete = rootView.findViewById(R.id.singer_search_delete);
		searchHint = rootView.findViewById(R.id.singer_search_hint_tv);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		searchDelete.setOnClickListener(this);
		// The adapter is given the songs list that onDataLoaded appends to.
		songAdapter = new SingerMusicAdapter(
				activity, songs);
		// Must follow the adapter's creation, because setAdapterIntent writes into songAdapter.
		setAdapterIntent();
		listView.setAdapter(songAdapter);

		noNetView = noNetLayout.findViewById(R.id.no_net_view);
		outNetView = noNetLayout.findViewById(R.id.out_net_view);
		noDataView = noNetLayout.findViewById(R.id.no_data_view);
		refreshButton = (TextView) noNetView
				.findViewById(R.id.setting_or_refresh);
		retryButton = (TextView) outNetView
				.findViewById(R.id.setting_or_retry);
		refreshButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);

		listView.setScrollCallback(new SongScrollListener(SingerSongFragment.this));

		// Paired with removeChangeListener in onDestroyView(); keep both or the adapter leaks. A
		// new adapter that replaces this one takes over the registration.
		DownloadController.getInstance().addChangeListener(
				songAdapter);
		loadSongs();

		return rootView;
	}

	/**
	 * Gives the adapter an Intent for SingerActivity with the same extra keys that
	 * SingerDetailFragment.newInstance uses. It needs songAdapter and activity to be set.
	 */
	final void setAdapterIntent() {
		Intent i = new Intent(activity.getApplicationContext(),
				SingerActivity.class);
		i.putExtra("music_singer_name", singerName);
		i.putExtra("music_singer_id", singerId);
		i.putExtra("music_singer_image", singerImage);
		songAdapter.setIntent(i);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		DownloadController.getInstance().removeChangeListener(
				songAdapter);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void loadSongs() {
		if (!loading) {
			// A load-more keeps the list on screen; only a first load or a retry swaps it for the
			// loading overlay.
			if (loadingView != null && !refreshing) {
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			loading = true;
			if (activity != null) {
				// The request searches by the singer's name, not by id, one page at a time.
				MusicApi.requestSearch(activity,
						singerName, page, true, handler);
			}
		}
	}

	public final void onDataLoaded(Object data) {
		loading = false;
		refreshing = false;
		if (firstLoad) {
			firstLoad = false;
		}
		noNetLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.hideFooter();
		// Null data only clears the loading state and overlays.
		if (data != null) {
			SearchResult searchResult = (SearchResult) data;
			// Reports the server's total so the parent can show it in the song tab title.
			notifySongCountChanged(searchResult.totalNum);
			listView.hideFooter();
			if (null != searchResult.musicResults) {
				songs.addAll(searchResult.musicResults);
				songAdapter.notifyDataSetChanged();
				List temp = searchResult.musicResults;
				// A page shorter than 20 is taken as the last one. For example, 12 results show
				// the blank footer, while 20 leave the footer hidden for another load.
				if (null != temp && temp.size() < 20) {
					listView.showBlankFooter();
				}
			}
		}
	}

	public final void showError(int errorCode) {
		loading = false;
		refreshing = false;
		loadingView.setVisibility(View.GONE);
		listView.hideFooter();
		// A failed page load keeps any songs already shown. The error layout appears only over an
		// empty list: 65537 shows noNetView, and the other codes show outNetView.
		if (songs == null || songs.size() <= 0) {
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

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.singer_search_delete: {
			// Setting empty text runs onTextChanged, which restores the full list.
			searchEdit.setText("");
			// 点击“X”也应该关闭键盘
			AppUtils.hideKeyboard(activity, searchEdit);
		}
			break;
		case R.id.setting_or_refresh:
		case R.id.setting_or_retry:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			loadSongs();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onLoadMore() {
		/* 判断是否是搜索模式，如果在搜索的状态下，去搜索本歌手 */
		if (inSearch) {
			// hasMore comes from updateHasMore; once it is false, scrolling only shows the blank
			// footer.
			if (hasMore) {
				listView.showLoadingFooter();
				searchPage++;
				search(keyword, false);
			} else {
				listView.showBlankFooter();
			}
		} else {
			// refreshing makes loadSongs skip the loading overlay for this next page.
			refreshing = true;
			page++;
			loadSongs();
		}
	}

	/**
	 * 判断列表是否滚动到顶部
	 */
	@Override
	public final boolean isValid() {
		// Same top test as the album list: true for an empty list, or when the first row is
		// position 0 and its window y equals the list's own y.
		ListView listView = this.listView;
		boolean isTop = true;
		if (listView != null && listView.getCount() > 0) {
			if (listView.getFirstVisiblePosition() == 0) {
				View firstChildView = listView.getChildAt(0);
				int[] locations = new int[2];
				int[] currents = new int[2];
				if (firstChildView != null) {
					firstChildView.getLocationInWindow(locations);
					listView.getLocationInWindow(currents);
					if (locations[1] == currents[1]) {
						isTop = true;
					} else {
						isTop = false;
					}
				}
			} else {
				isTop = false;
			}
		}
		return isTop;
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
		// do nothing
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
		String key = s.toString();
		// An empty box leaves search mode. The download listener moves from the old adapter to a
		// new one over songs before that adapter is set on the list.
		if (TextUtils.isEmpty(key)) {
			searchHint.setVisibility(View.VISIBLE);
			searchDelete.setVisibility(View.GONE);
			DownloadController.getInstance().removeChangeListener(songAdapter);
			songAdapter = new SingerMusicAdapter(
					activity, songs);
			DownloadController.getInstance().addChangeListener(songAdapter);
			setAdapterIntent();
			listView.setAdapter(songAdapter);
			showState(1);
			inSearch = false;
		} else {
			searchHint.setVisibility(View.GONE);
			searchDelete.setVisibility(View.VISIBLE);
			// Each non-empty edit starts a new search from page 1.
			search(key, true);
		}
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		// do nothing
	}

	/* 捕捉回车键 */
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		// Any editor action searches the current text and closes the keyboard, and returning true
		// consumes the action. Empty text only shows a toast.
		String key = v.getText().toString();
		search(key, true);
		/* 关闭键盘 */
		AppUtils.hideKeyboard(activity);
		return true;
	}

	/**
	 * 根据关键字搜索搜索平台上的音乐
	 * 
	 * @param key
	 */
	private void search(final String key, final boolean isNewSearch) {
		// A new search resets searchPage to 1 and shows the loading overlay; paging keeps searchPage as
		// is.
		if (!TextUtils.isEmpty(key)) {
			if (isNewSearch) {
				searchPage = 1;
				searchPending = true;
				showState(0);
				// Only new searches are logged to analytics, not further pages.
				Analytics.getInstance();
				Analytics.logEvent("search");
			}

			// keyword is kept so onLoadMore can request the next searchPage for the same text.
			keyword = key;
			MusicApi.requestSingerSearch(
					activity.getApplicationContext(), keyword, searchPage,
					singerName, new SearchResultHandler(SingerSongFragment.this));
		} else {
			// An empty key sends no request.
			showToast(getResources().getString(R.string.search_invalid_keyword));
		}
	}

	/**
	 * More search pages exist while the result count exceeds 20 per loaded page. With searchPage
	 * 2, 45 results give true, while 40 give false and show the blank footer.
	 */
	protected final void updateHasMore(final int listLength) {
		if (listLength > 20 * searchPage) {
			hasMore = true;
		} else {
			hasMore = false;
			listView.showBlankFooter();
		}
	}

	/**
	 * 对当前界面状态设置。
	 * 
	 * @param state
	 *            需要设置的UI状态。
	 */
	void showState(final int state) {
		// State 0 shows only the loading overlay and 1 shows only the list. State 2 shows the
		// error layout with outNetView, 3 shows the error layout with outNetView and noDataView
		// hidden, 4 shows the error layout with noDataView, and 5 hides everything. noNetView is
		// not changed here, so it keeps whatever showError last set.
		switch (state) {
		case 0:
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			break;
		case 1:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			noNetLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			break;
		case 2:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			outNetView.setVisibility(View.VISIBLE);
			break;
		case 3:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			break;
		case 4:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.VISIBLE);
			outNetView.setVisibility(View.GONE);
			break;
		case 5:
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
