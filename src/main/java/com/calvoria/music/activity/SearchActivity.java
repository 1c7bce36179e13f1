/*
 * Drives a search screen from one text field. An empty field shows a guide with search history and
 * a paged grid of hot singers. Typing fetches suggestions, and submitting fetches paged song
 * results. Requests go through MusicApi with handler objects. The package-visible fields and final
 * methods, such as hotSingerPage, showHotSingers, updateSuggestions, resetResults, updateHasMore
 * and showState, can be reached from those handlers in the same package. showState picks the
 * single visible panel. Paging moves with the keyword: a new search resets pageIndex to 1, while a
 * load-more raises it before requesting.
 */
package com.calvoria.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.SearchResultAdapter;
import com.calvoria.music.adapter.SingerAdapter;
import com.calvoria.music.adapter.SuggestAdapter;
import com.calvoria.music.database.SearchHistoryDao;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.SearchItem;
import com.calvoria.music.entity.SearchSuggestions;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.entity.SongSingers;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.PlaylistHolder;
import com.calvoria.music.stats.ActionLogger;
import com.calvoria.music.stats.Analytics;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.view.CustomeListView;
import com.calvoria.music.view.LoadMoreListener;
import com.calvoria.music.view.ScrollStateListener;
import com.calvoria.music.view.SearchHistoryView;
import com.calvoria.music.view.SearchResultView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends PlayerActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, LoadMoreListener,ScrollStateListener {
	private EditText keywordInput;
	private ImageView clearButton;
	private ImageView searchButton;
	private View backButton;
	private View guideView;

	private View loadingView;
	private View troubleLayout;
	private View noNetView;
	private View outNetView;
	private View noDataView;
	private TextView refreshButton;
	private TextView retryButton;

	private View historyLayout;
	private View clearHistoryButton;
	private SearchHistoryView historyView;

	private View guideScrollView;
	View hotSingerLayout;
	private GridView hotGridView;
	View singerMoreView;
	View singerNoMoreView;
	View footLoadingView;
	List hotSingers = new ArrayList();
	SingerAdapter hotSingerAdapter;

	private ListView suggestList;
	private SearchResultView suggestHeader;
	private SuggestAdapter suggestAdapter;
	CustomeListView resultList;
	SearchResultAdapter resultAdapter;
	SongSingers hotSingerPage;

	/**
	 * Set on every text change so the next suggestion reply replaces the list instead of appending
	 * to it.
	 */
	private boolean resetSuggestions = false;
	/**
	 * The keyword the shown results belong to; retry and load-more search it again.
	 */
	String currentKeyword;
	PlaylistHolder searchController;
	/**
	 * Raised when a new search starts and lowered by resetResults.
	 */
	boolean searching = false;
	private boolean hasMore = true;
	private List suggestions = new ArrayList();
	/**
	 * 1-based page of song results; updateHasMore compares it against the total count.
	 */
	private int pageIndex = 1;
	/**
	 * 1-based page of hot singers; loadNextSingerPage stops once it passes 5.
	 */
	private int singerPage = 1;
	int moveCount = 0;
	/**
	 * The text the latest suggestion request was sent for, used to skip repeat requests.
	 */
	String lastKeyword;
	private SearchKeyHandler suggestCallback;
	private SearchDataHandler searchCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		initPlayerWithFlag();
		if (1 == getIntent().getIntExtra("intent_from", 0)) {
			((LinearLayout) findViewById(R.id.search_root_layout))
					.setBackgroundResource(getResources().getColor(
							android.R.color.transparent));
		}

		keywordInput = (EditText) findViewById(R.id.search_title_content);
		clearButton = ((ImageView) findViewById(R.id.search_title_delete));
		searchButton = ((ImageView) findViewById(R.id.search_title_btn));
		backButton = findViewById(R.id.search_title_back);
		guideView = findViewById(R.id.search_guide_view);
		historyLayout = findViewById(R.id.history_root_layout);
		clearHistoryButton = findViewById(R.id.history_delete);
		historyView = ((SearchHistoryView) findViewById(R.id.history_view));
		historyView.init(this, this);
		guideScrollView = findViewById(R.id.guide_scrollview);
		hotSingerLayout = findViewById(R.id.hotsinger_root_layout);
		hotGridView = (GridView) findViewById(R.id.hot_gridview);
		footLoadingView = findViewById(R.id.foot_loading_layout);
		singerMoreView = findViewById(R.id.singer_more);
		singerNoMoreView = findViewById(R.id.singer_nomore);
		singerMoreView.setOnClickListener(this);
		hotSingerAdapter = new SingerAdapter(this, hotSingers);
		hotGridView.setAdapter(hotSingerAdapter);
		hotGridView.setOnItemClickListener(this);

		suggestList = ((ListView) findViewById(R.id.search_suggest_lv));

		resultList = ((CustomeListView) findViewById(R.id.search_result_lv));

		loadingView = findViewById(R.id.loading_view);
		troubleLayout = findViewById(R.id.trouble_layout);
		noNetView = troubleLayout.findViewById(R.id.no_net_view);
		outNetView = troubleLayout.findViewById(R.id.out_net_view);
		noDataView = troubleLayout.findViewById(R.id.no_data_view);

		refreshButton = (TextView) noNetView
				.findViewById(R.id.setting_or_refresh);
		retryButton = (TextView) outNetView.findViewById(R.id.setting_or_retry);

		refreshButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);

		// Added before the optional keyword below is set, so that setText also runs onTextChanged.
		keywordInput.addTextChangedListener(this);
		keywordInput.setOnEditorActionListener(this);
		suggestHeader = new SearchResultView(this);
		suggestList.addHeaderView(suggestHeader);
		suggestAdapter = new SuggestAdapter(getApplicationContext(),
				suggestions);
		suggestList.setAdapter(suggestAdapter);
		suggestList.setOnItemClickListener(this);

		searchController = new PlaylistHolder(this);
		resultAdapter = new SearchResultAdapter(this, searchController);
		resultList.setAdapter(resultAdapter);
		resultList.setLoadListener(this);
		resultList.setScrollCallback(this);
		guideScrollView.setOnTouchListener(new SearchScrollTouchListener(this));
		DownloadController.getInstance().addChangeListener(resultAdapter);

		suggestCallback = new SearchKeyHandler(this);
		searchCallback = new SearchDataHandler(this);

		// The first hot-singer page is requested at once, whatever the field will hold.
		loadHotSingers();
		// 获取输入关键字自动搜索
		String str = getIntent().getStringExtra("intent_key");
		if (!TextUtils.isEmpty(str)) {
			currentKeyword = str;
			// lastKeyword matches the text before setText, so the onTextChanged it triggers sends
			// no suggestion request; search then runs directly.
			lastKeyword = str;
			keywordInput.setText(str);
			search(str, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (searchController != null && resultAdapter != null)
			searchController.player.setPlayerListener(resultAdapter);
		// 加载搜索历史
		loadHistory();
		AppUtils.showKeyboard(this, keywordInput);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume points player events here again; meanwhile the player keeps no hold on this screen.
		searchController.player.setPlayerListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the addChangeListener in onCreate.
		DownloadController.getInstance().removeChangeListener(resultAdapter);
	}

	private void loadHistory() {
		List history = SearchHistoryDao
				.loadSearchHistory(getApplicationContext());
		// Only a null result hides the block; a non-null list, even an empty one, is passed to the
		// view.
		if (history != null) {
			historyLayout.setVisibility(View.VISIBLE);
			historyView.setHistory(history);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	private void loadHotSingers() {
		MusicApi.requestHotSingers(getApplicationContext(),
				String.valueOf(singerPage), new HotSingerHandler(this));

	}

	final void showHotSingers() {
		// Restores the more button and drops the footer spinner whether or not the reply had
		// singers.
		singerMoreView.setVisibility(View.VISIBLE);
		footLoadingView.setVisibility(View.GONE);
		if (hotSingerPage != null && !hotSingerPage.singers.isEmpty()) {
			hotSingerLayout.setVisibility(View.VISIBLE);
			// Appends to the singers already shown, so pages build up in the grid.
			hotSingers.addAll(hotSingerPage.singers);
			hotSingerAdapter.notifyDataSetChanged();
		}
		// Each page is appended once; a failed next page must not append this one again.
		hotSingerPage = null;
	}

	/**
	 * Synchronized on the activity, so two calls cannot interleave the clear and the addAll. The
	 * header gets the reply's singers and albums, and the list jumps back to its top.
	 */
	synchronized void updateSuggestions(SearchSuggestions result) {
		if (resetSuggestions) {
			suggestions.clear();
			resetSuggestions = false;
		}
		// With resetSuggestions already false, e.g. a second reply with no text change in between,
		// the words go after the earlier ones.
		suggestions.addAll(result.getWords());
		suggestHeader.setResults(result.singers,
				result.albums);
		suggestAdapter.notifyDataSetChanged();
		suggestList.setSelection(0);
	}

	/**
	 * changed=true starts a new search, with page 1, the loading state and an analytics event.
	 * changed=false is a load-more that keeps the pageIndex onLoadMore already raised. Every call,
	 * load-more included, saves the keyword to history and hides the keyboard. An empty keyword
	 * only shows a toast, e.g. a retry before any search, when currentKeyword is still null.
	 */
	private void search(String keyword, boolean changed) {
		if (!TextUtils.isEmpty(keyword)) {

			if (changed) {
				pageIndex = 1;
				searching = true;
				currentKeyword = keyword;
				showState(0);
				Analytics.prepare();
				Analytics.logEvent("search");
			}
			SearchHistoryDao.saveSearchKeyword(getApplicationContext(), keyword);
			AppUtils.hideKeyboard(this);
			MusicApi.requestSearch(getApplicationContext(), keyword, pageIndex,
					false, searchCallback);
		} else {
			showToast(getResources().getString(R.string.search_invalid_keyword));
		}
	}

	/**
	 * Called once the first page of a new search is shown, so later pages append to it.
	 */
	final void resetResults() {
		searching = false;
		hasMore = true;
	}

	protected final void updateHasMore(int totalcount) {
		// Treats each page as 20 results: with 45 in total, page 2 gives 45 > 40 so more remain,
		// while page 3 gives 45 > 60, false, and the blank footer shows.
		if (totalcount > pageIndex * 20) {
			hasMore = true;
		} else {
			hasMore = false;
			resultList.showBlankFooter();
		}
	}

	// 0 加载中, 1 联想词, 2 搜索结果, 3 网络错误, 4 无网络, 5 无数据, 6 引导页
	final void showState(int state) {
		// Each case sets all eight views so one panel shows; only states 1 and 6 pass false to
		// setPlayerEnabled. An unlisted state changes nothing.
		switch (state) {
		case 0:
			loadingView.setVisibility(View.VISIBLE);
			suggestList.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			troubleLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			guideView.setVisibility(View.GONE);
			setPlayerEnabled(true);
			break;
		case 1:
			loadingView.setVisibility(View.GONE);
			suggestList.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
			troubleLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			guideView.setVisibility(View.GONE);
			setPlayerEnabled(false);
			break;
		case 2:
			loadingView.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			troubleLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			guideView.setVisibility(View.GONE);
			setPlayerEnabled(true);
			break;
		case 3:
			loadingView.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			troubleLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.VISIBLE);
			guideView.setVisibility(View.GONE);
			setPlayerEnabled(true);
			break;
		case 4:
			loadingView.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			troubleLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.VISIBLE);
			outNetView.setVisibility(View.GONE);
			guideView.setVisibility(View.GONE);
			setPlayerEnabled(true);
			break;
		case 5:
			loadingView.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			troubleLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			guideView.setVisibility(View.GONE);
			setPlayerEnabled(true);
			break;
		case 6:
			loadingView.setVisibility(View.GONE);
			suggestList.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			troubleLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			guideView.setVisibility(View.VISIBLE);
			setPlayerEnabled(false);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_title_back:
			finish();
			break;
		case R.id.search_title_delete:
			// Clearing the text runs onTextChanged, which switches to the guide state and reloads
			// history.
			keywordInput.setText("");
			AppUtils.showKeyboard(this, keywordInput);
			break;
		case R.id.search_title_btn:
			search(keywordInput.getText().toString(), true);
			break;
		case R.id.history_delete:
			SearchHistoryDao.clearSearchHistory(this);
			historyLayout.setVisibility(View.GONE);
			break;
		case R.id.setting_or_retry:
		case R.id.setting_or_refresh:
			// Both error buttons rerun the last submitted keyword from page 1.
			search(currentKeyword, true);
			break;
		case R.id.search_history_layout:
			// History rows carry their keyword as the tag. The text listener is detached while the
			// field is filled, so no suggestion request or guide switch fires before the search.
			String kwd = v.getTag().toString();
			if (!TextUtils.isEmpty(kwd)) {
				keywordInput.removeTextChangedListener(this);
				keywordInput.setText(kwd);
				keywordInput.setSelection(kwd.length());
				keywordInput.addTextChangedListener(this);
				search(kwd, true);
			}
			break;
		case R.id.singer_more:
			loadNextSingerPage();
			break;
		default:
			break;
		}
	}

	final void loadNextSingerPage() {
		// The counter is raised before the check: from 1, four taps load pages 2 to 5, and the
		// fifth tap, reaching 6, shows the no-more view without a request.
		singerPage += 1;
		if (singerPage > 5) {
			singerNoMoreView.setVisibility(View.VISIBLE);
			singerMoreView.setVisibility(View.GONE);
			footLoadingView.setVisibility(View.GONE);
		} else {
			loadHotSingers();
			singerMoreView.setVisibility(View.GONE);
			footLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String keyword = s.toString();
		// Set on any change, even one back to the same text, so the next suggestion reply starts a
		// fresh list.
		resetSuggestions = true;
		if (TextUtils.isEmpty(keyword)) {
			clearButton.setVisibility(View.GONE);
			showState(6);
			// Cleared so that retyping the same word after emptying the field asks for suggestions
			// again.
			lastKeyword = "";
			loadHistory();
		} else {
			clearButton.setVisibility(View.VISIBLE);
			// Skips a request when the text equals the one last asked for, such as the keyword
			// seeded in onCreate.
			if (!TextUtils.isEmpty(keyword) && !TextUtils.equals(lastKeyword, keyword)) {
				lastKeyword = keyword;
				MusicApi.requestSuggest(getApplicationContext(), keyword,
						suggestCallback);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action, whatever its actionId, submits, and returning true marks the event
		// handled.
		search(v.getText().toString(), true);
		return true;
	}

	@Override
	public final void onLoadMore() {
		// pageIndex is raised before search so the request asks for the next page; with hasMore
		// false no request is made.
		if (hasMore) {
			resultList.showLoadingFooter();
			pageIndex++;
			search(currentKeyword, false);
		} else {
			resultList.showBlankFooter();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.hot_gridview:
			// Ignores taps that arrive while no singers are loaded.
			if (hotSingers == null || hotSingers.isEmpty()) {
				return;
			}
			Singer singer = (Singer) hotSingers.get(position);
			if (singer != null) {
				SearchHistoryDao.saveSearchKeyword(getApplicationContext(),
						singer.getSingerName());
				Intent intent = new Intent(this, SingerActivity.class);
				intent.putExtra("music_singer_name", singer.getSingerName());
				intent.putExtra("music_singer_id", singer.getSingerId());
				intent.putExtra("music_singer_image", singer.getImgUrl());
				startActivity(intent);
				ActionLogger.log("1", singer.getSingerName());
			}
			break;
		case R.id.search_suggest_lv:
			// Position 0 is the header view, so rows are shifted by one. A tap on the header maps
			// to the first suggestion, if the reply had any.
			if (suggestions.isEmpty())
				break;
			int i = (position - 1) < 0 ? 0 : position - 1;
			// E.g. position 3 reads entry 2, while positions 0 and 1 both read the first entry.
			SearchItem item = (SearchItem) suggestions.get(i);
			String suggestion = item.getContent();
			if (suggestion != null && !TextUtils.isEmpty(suggestion)) {
				keywordInput.removeTextChangedListener(this);
				keywordInput.setText(suggestion);
				keywordInput.setSelection(suggestion.length());
				keywordInput.addTextChangedListener(this);
				search(suggestion, true);
			}
			break;
		}

	}

	@Override
	public final void onScrollStateChanged(int scrollState) {
		// Image loading pauses for any state other than idle; on idle it resumes and the rows are
		// rebound so images skipped during the scroll load.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			ImageLoader.getInstance().setPauseWork(true);
		}else{
			ImageLoader.getInstance().setPauseWork(false);
			resultAdapter.notifyDataSetChanged();
		}
	}
}
