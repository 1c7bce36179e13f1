/*
 * Drives SearchActivity through Robolectric against the test music server. It checks both what the
 * screen shows and which requests reach the server. All tests but two start from open(), which
 * waits for the first page of twelve hot singers, so that first load is over before anything is
 * typed, clicked or counted. Searches go through search(), which needs a newer search request and
 * a visible result list before it returns. Assertions read the server's recorded requests and
 * events through count(), last() and lastLog(). The two tests that switch to a failing server URL
 * do so only after open(), so the first hot-singer page still loads.
 */
package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.database.SearchHistoryDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.SearchItem;
import com.calvoria.music.entity.SectionHeader;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.entity.SongSingers;
import com.calvoria.music.player.PlaybackTestBase;
import com.calvoria.music.storage.PrefsUtil;
import com.calvoria.music.view.CustomeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SearchActivity against the music API stand-in server, as the app runs it: playing a result goes
 * through the bound MusicService; the background calls send the region from /getip and events to /dlog.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends PlaybackTestBase {

	// Job 1: typing shows suggestions, history matches first, and a singer header.
	@Test
	public void typingShowsSuggestionsWithHistoryAndSingerHeader() throws Exception {
		SearchActivity a = open();
		GridView hot = a.findViewById(R.id.hot_gridview);
		// Position and id 0 pick the first item of the grid that open() has already filled.
		hot.performItemClick(null, 0, 0); // a hot-singer tap saves "Marla Venn" to the history
		type(a, "mar");
		ListView list = a.findViewById(R.id.search_suggest_lv);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		List<SearchItem> items = suggestions(list);
		// Type 0 is a history entry and type 1 a suggested word, as the contains() checks here use
		// them. The saved history match must sit ahead of the word suggestions.
		assertEquals(0, items.get(0).getType());
		assertEquals("Marla Venn", items.get(0).getContent());
		assertTrue(contains(items, 1, "Kiko Marsh"));
		// Adapter position 0 is the list's header view, which is why suggestions() starts at 1.
		// The header's singer grid must be visible and hold two matching singers.
		View header = list.getAdapter().getView(0, null, list);
		GridView singers = header.findViewById(R.id.singer_gridview);
		assertEquals(View.VISIBLE, singers.getVisibility());
		assertEquals(2, singers.getAdapter().getCount());
	}

	// Job 2: results with singer and album sections, the next page appended on scrolling.
	@Test
	public void searchShowsSectionsAndAppendsNextPage() throws Exception {
		SearchActivity a = open();
		CustomeListView results = search(a, "marla");
		List rows = rows(results);
		assertEquals(22, rows.size()); // singers, songs header, 20 songs
		assertTrue(rows.get(0) instanceof SongSingers);
		// The header counts every matching song, 24 here, while the first page shows 20. The gap
		// is what leaves a second page to load.
		assertEquals(24, ((SectionHeader) rows.get(1)).getCount());
		assertEquals("Harbor Lights", ((MusicEntity) rows.get(2)).getName());
		// scrollToEnd() reports the last rows on screen and then an idle state, which asks for
		// page 2. The 22 rows plus the 4 remaining songs make 26.
		scrollToEnd(results);
		waitFor(() -> rows(results).size() == 26);
		assertEquals("2", last("/api2/search.htm").get("pn"));
		assertEquals("Kite String", ((MusicEntity) rows(results).get(25)).getName());
		// With all 24 songs loaded, another scroll to the end must send no request. The sleep
		// gives a stray request time to arrive before the count is compared.
		int requests = count("/api2/search.htm");
		scrollToEnd(results); // 24 songs: nothing after page 2
		Thread.sleep(200);
		assertEquals(requests, count("/api2/search.htm"));

		// A new keyword replaces the rows instead of appending to them, and an album match puts an
		// album row first.
		search(a, "paper");
		rows = rows(results);
		assertTrue(rows.get(0) instanceof com.calvoria.music.entity.AlbumResult);
		assertEquals(10, rows.size()); // album, header, the album's 8 songs: the first search is gone

		search(a, "er"); // six albums match; the album section shows three
		// The position is taken from the wrapped adapter so the list's header views don't shift
		// it. Row 1 here is the album section.
		View albums = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getView(1, null, results);
		GridView grid = albums.findViewById(R.id.album_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
	}

	// Job 3: history shows while the box is empty, a tap searches again, clear empties it.
	@Test
	public void historyIsShownSearchedAgainAndCleared() throws Exception {
		SearchActivity a = open();
		search(a, "Wild Thyme");
		// Clearing the search box returns the screen to its empty state, where the history layout
		// is shown.
		a.findViewById(R.id.search_title_delete).performClick();
		View historyLayout = a.findViewById(R.id.history_root_layout);
		assertEquals(View.VISIBLE, historyLayout.getVisibility());
		// The history view holds rows of chips, and each chip's tag carries its keyword. The first
		// chip of the first row is the one search made above.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.history_view)).getChildAt(0);
		View chip = row.getChildAt(0);
		assertEquals("Wild Thyme", chip.getTag());
		// The count taken beforehand lets the wait tell the chip's new search apart from the
		// earlier search with the same keyword.
		int before = count("/api2/search.htm");
		chip.performClick();
		waitFor(() -> count("/api2/search.htm") == before + 1
				&& ((View) a.findViewById(R.id.search_result_lv)).getVisibility() == View.VISIBLE);
		assertEquals("Wild Thyme", last("/api2/search.htm").get("q"));
		// Clearing the history hides its layout and leaves the stored history null, not an empty
		// list.
		a.findViewById(R.id.history_delete).performClick();
		assertEquals(View.GONE, historyLayout.getVisibility());
		assertNull(SearchHistoryDao.loadSearchHistory(a));
	}

	// Job 4: the hot-singer grid fills, page after page.
	@Test
	public void hotSingersFillPageAfterPage() throws Exception {
		SearchActivity a = open();
		GridView hot = a.findViewById(R.id.hot_gridview);
		assertEquals("Marla Venn", ((Singer) hot.getAdapter().getItem(0)).getSingerName());
		// The more control asks for page 2. The grid grows from 12 to 14 entries, so that page
		// adds two singers.
		a.findViewById(R.id.singer_more).performClick();
		waitFor(() -> hot.getAdapter().getCount() == 14);
		assertEquals("2", last("/api2/hotSinger.htm").get("pn"));
		assertEquals("Mira Sol", ((Singer) hot.getAdapter().getItem(13)).getSingerName());
	}

	@Test
	public void failedHotSingerPageAddsNothing() throws Exception {
		SearchActivity a = open();
		// The URL changes only after open(), so the first page has loaded before requests start to
		// fail.
		System.setProperty("music.server.url", "http://127.0.0.1:1");
		a.findViewById(R.id.singer_more).performClick();
		View more = a.findViewById(R.id.singer_more);
		// Once the more control shows again, the grid must still hold only the first page's twelve
		// singers.
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(12, ((GridView) a.findViewById(R.id.hot_gridview)).getAdapter().getCount());
	}

	@Test
	public void replyForOlderInputIsDropped() throws Exception {
		SearchActivity a = open();
		int before = count("/api2/suggest.htm");
		// Two inputs in a row send two suggestion requests, and only the reply for the later input
		// may end up in the list.
		type(a, "mar");
		type(a, "marl");
		ListView list = a.findViewById(R.id.search_suggest_lv);
		waitFor(() -> count("/api2/suggest.htm") == before + 2 && list.getVisibility() == View.VISIBLE);
		// The pause and the idle() call let a late reply for the first input land before the list
		// is checked, so an overwrite would be caught.
		Thread.sleep(300);
		idle();
		// A word that matches the longer input must be present. A word that matches "mar" but not
		// "marl" must be absent.
		assertTrue(contains(suggestions(list), 1, "Marla Venn"));
		assertFalse(contains(suggestions(list), 1, "Kiko Marsh"));
	}

	@Test
	public void noMatchShowsNoData() throws Exception {
		SearchActivity a = open();
		type(a, "zzzz");
		// The suggestion reply has no words: a tap on its header has nothing to search.
		ListView list = a.findViewById(R.id.search_suggest_lv);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		int before = count("/api2/search.htm");
		// Position 0 is the header view, so this clicks the header of the empty reply.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(before, count("/api2/search.htm"));
		// The search button still sends the typed text, and a search with no results shows the
		// no-data view.
		a.findViewById(R.id.search_title_btn).performClick();
		View noData = a.findViewById(R.id.no_data_view);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
	}

	@Test
	public void unreachableServerShowsRetryWhichSearchesAgain() throws Exception {
		SearchActivity a = open();
		System.setProperty("music.server.url", "http://127.0.0.1:1");
		type(a, "aurora");
		a.findViewById(R.id.search_title_btn).performClick();
		View outNet = a.findViewById(R.id.out_net_view);
		waitFor(() -> outNet.getVisibility() == View.VISIBLE);
		// The URL is restored before the retry, so the retry's search reaches the test server with
		// the keyword still typed.
		System.setProperty("music.server.url", server.getUrl());
		a.findViewById(R.id.setting_or_retry).performClick();
		CustomeListView results = a.findViewById(R.id.search_result_lv);
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals("Aurora", ((MusicEntity) rows(results).get(0)).getName());
	}

	// Job 5: sources from /getdurl; the first is streamed, and when it never gets ready the next one.
	@Test
	public void playingAResultStreamsFromItsSourcesInTurn() throws Exception {
		// the device's player: the first source stalls, the mirror plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/audio/1002.mp3"),
				new ShadowMediaPlayer.MediaInfo(242000, -1));
		// The second MediaInfo argument is the preparation delay: -1 leaves the first source never
		// prepared, and 0 prepares the mirror at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/mirror/1002.mp3"),
				new ShadowMediaPlayer.MediaInfo(242000, 0));
		// The activity is built without open(), so the search does not wait for the hot-singer
		// load.
		CustomeListView results = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "glass heart");
		results.getAdapter().getView(0, null, results).performClick();
		// The labels appear once /getdurl has answered. The two checked next are the stream and
		// its mirror.
		waitFor(() -> player.getCurrentEntity().getLabels() != null);
		assertEquals("1002", last("/getdurl").get("id"));
		assertEquals(2, player.getCurrentEntity().getLabels().size());
		// After six seconds of idle time, the waits below expect an event of type 2 for the second
		// source and one of type 14 for the first.
		idleFor(6000);
		waitFor(() -> logged("2", "downid", "1002-2"));
		assertTrue(logged("14", "downid", "1002-1"));
		waitFor(player::isPlaying);
		assertEquals("Glass Heart", player.getCurrentEntity().getName());
	}

	// Job 6: /getip's country and city go with every later request; ActionLogger's events reach /dlog.
	@Test
	public void regionGoesWithLaterRequestsAndEventsReachDlog() throws Exception {
		// The background /getip reply is stored in preferences before the screen opens, so the
		// hot-singer request from open() already carries the region.
		waitFor(() -> "Wellington".equals(PrefsUtil.getString(app, "region_city", null)));
		assertEquals("NZ", PrefsUtil.getString(app, "region_country", null));
		SearchActivity a = open();
		Map<String, String> request = last("/api2/hotSinger.htm");
		assertEquals("NZ", request.get("country"));
		assertEquals("Wellington", request.get("city"));
		((GridView) a.findViewById(R.id.hot_gridview)).performItemClick(null, 0, 0);
		// Tapping the first hot singer logs a type 1 event with the singer's name as q. The region
		// goes with that event too.
		waitFor(() -> logged("1", "q", "Marla Venn"));
		assertEquals("NZ", lastLog("1").get("country"));
	}

	// Closing the screen takes its result list off the download controller's listeners.
	@Test
	public void closedScreenLeavesNoDownloadListener() throws Exception {
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
		CustomeListView results = screen.get().findViewById(R.id.search_result_lv);
		// The adapter is captured before destroy(). Afterwards the controller's private listeners
		// list, read by reflection, must no longer hold it.
		Object adapter = ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter();
		screen.pause().stop().destroy();
		assertFalse(ReflectionHelpers.<List<?>>getField(DownloadController.getInstance(), "listeners").contains(adapter));
	}

	// ---------------------------------------------------------------- helpers

	private SearchActivity open() throws Exception {
		// Waiting for twelve hot singers means request counts taken later don't include a
		// first-page request still under way.
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView hot = a.findViewById(R.id.hot_gridview);
		waitFor(() -> hot.getAdapter().getCount() == 12);
		return a;
	}

	/**
	 * Setting the box's text is enough to start a suggestion request, as the typing tests show.
	 */
	private static void type(SearchActivity a, String text) {
		((EditText) a.findViewById(R.id.search_title_content)).setText(text);
	}

	/**
	 * The count taken before the click makes the wait require a new search request, so a result
	 * list left visible by an earlier search can't satisfy it.
	 */
	private static CustomeListView search(SearchActivity a, String keyword) throws Exception {
		int before = count("/api2/search.htm");
		type(a, keyword);
		a.findViewById(R.id.search_title_btn).performClick();
		CustomeListView results = a.findViewById(R.id.search_result_lv);
		waitFor(() -> count("/api2/search.htm") > before && results.getVisibility() == View.VISIBLE);
		return results;
	}

	/** What the list view's scrolling reports when the last rows are on screen and it stops. */
	private static void scrollToEnd(CustomeListView list) {
		// The total includes header and footer rows. First visible is total - 5 and five rows are
		// visible, so the last row is on screen: 22 rows give first visible 17, covering rows 17
		// to 21.
		int total = list.getAdapter().getCount();
		list.onScroll(list, total - 5, 5, total);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Unwraps the header adapter so only data items are returned. A raw List is used because the
	 * items mix singers, headers, albums and songs.
	 */
	private static List rows(CustomeListView list) {
		List out = new ArrayList();
		android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i));
		}
		return out;
	}

	/**
	 * Starts at 1 to skip position 0, the header view with the singer grid.
	 */
	private static List<SearchItem> suggestions(ListView list) {
		List<SearchItem> out = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			out.add((SearchItem) list.getItemAtPosition(i));
		}
		return out;
	}

	/**
	 * Scans from the newest recorded event backward, so the latest event of that type wins. It
	 * returns null when there is none.
	 */
	private static Map<String, String> lastLog(String type) {
		List<Map<String, String>> logs = server.getLogs();
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (type.equals(logs.get(i).get("type"))) {
				return logs.get(i);
			}
		}
		return null;
	}

	/**
	 * Matches both the type and the exact content, so a history entry with the same text does not
	 * count as a word suggestion.
	 */
	private static boolean contains(List<SearchItem> items, int type, String content) {
		for (SearchItem item : items) {
			if (item.getType() == type && content.equals(item.getContent())) {
				return true;
			}
		}
		return false;
	}
}
