package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.database.SearchHistoryDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.SearchItem;
import com.calvoria.music.entity.SectionHeader;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.entity.SongSingers;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.view.CustomeListView;
import com.calvoria.stubs.MusicApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** SearchActivity against the music API stand-in server, as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	static MusicApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MusicApiServer.start(0);
		System.setProperty("music.server.url", server.getUrl());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("music.server.url");
		server.stop();
	}

	@After
	public void releasePlayer() {
		System.setProperty("music.server.url", server.getUrl());
		MusicPlayer.getInstance().release();
		ReflectionHelpers.setStaticField(MusicFinderApplication.class, "instance", null);
		ReflectionHelpers.setStaticField(com.calvoria.music.database.DatabaseHelper.class, "sInstance", null);
	}

	// Job 1: typing shows suggestions, history matches first, and a singer header.
	@Test
	public void typingShowsSuggestionsWithHistoryAndSingerHeader() throws Exception {
		SearchActivity a = open();
		GridView hot = a.findViewById(R.id.hot_gridview);
		hot.performItemClick(null, 0, 0); // a hot-singer tap saves "Marla Venn" to the history
		type(a, "mar");
		ListView list = a.findViewById(R.id.search_suggest_lv);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		List<SearchItem> items = suggestions(list);
		assertEquals(0, items.get(0).getType());
		assertEquals("Marla Venn", items.get(0).getContent());
		assertTrue(contains(items, 1, "Kiko Marsh"));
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
		assertEquals(24, ((SectionHeader) rows.get(1)).getCount());
		assertEquals("Harbor Lights", ((MusicEntity) rows.get(2)).getName());
		scrollToEnd(results);
		waitFor(() -> rows(results).size() == 26);
		assertEquals("2", last("/api2/search.htm").get("pn"));
		assertEquals("Kite String", ((MusicEntity) rows(results).get(25)).getName());
		int requests = count("/api2/search.htm");
		scrollToEnd(results); // 24 songs: nothing after page 2
		Thread.sleep(200);
		assertEquals(requests, count("/api2/search.htm"));

		search(a, "paper");
		rows = rows(results);
		assertTrue(rows.get(0) instanceof com.calvoria.music.entity.AlbumResult);
		assertEquals(10, rows.size()); // album, header, the album's 8 songs: the first search is gone
	}

	// Job 3: history shows while the box is empty, a tap searches again, clear empties it.
	@Test
	public void historyIsShownSearchedAgainAndCleared() throws Exception {
		SearchActivity a = open();
		search(a, "Wild Thyme");
		a.findViewById(R.id.search_title_delete).performClick();
		View historyLayout = a.findViewById(R.id.history_root_layout);
		assertEquals(View.VISIBLE, historyLayout.getVisibility());
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.history_view)).getChildAt(0);
		View chip = row.getChildAt(0);
		assertEquals("Wild Thyme", chip.getTag());
		int before = count("/api2/search.htm");
		chip.performClick();
		waitFor(() -> count("/api2/search.htm") == before + 1
				&& ((View) a.findViewById(R.id.search_result_lv)).getVisibility() == View.VISIBLE);
		assertEquals("Wild Thyme", last("/api2/search.htm").get("q"));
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
		a.findViewById(R.id.singer_more).performClick();
		waitFor(() -> hot.getAdapter().getCount() == 14);
		assertEquals("2", last("/api2/hotSinger.htm").get("pn"));
		assertEquals("Mira Sol", ((Singer) hot.getAdapter().getItem(13)).getSingerName());
	}

	@Test
	public void failedHotSingerPageAddsNothing() throws Exception {
		SearchActivity a = open();
		System.setProperty("music.server.url", "http://127.0.0.1:1");
		a.findViewById(R.id.singer_more).performClick();
		View more = a.findViewById(R.id.singer_more);
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(12, ((GridView) a.findViewById(R.id.hot_gridview)).getAdapter().getCount());
	}

	@Test
	public void replyForOlderInputIsDropped() throws Exception {
		SearchActivity a = open();
		int before = count("/api2/suggest.htm");
		type(a, "mar");
		type(a, "marl");
		ListView list = a.findViewById(R.id.search_suggest_lv);
		waitFor(() -> count("/api2/suggest.htm") == before + 2 && list.getVisibility() == View.VISIBLE);
		Thread.sleep(300);
		idle();
		assertTrue(contains(suggestions(list), 1, "Marla Venn"));
		assertFalse(contains(suggestions(list), 1, "Kiko Marsh"));
	}

	@Test
	public void historyMatchesAnyWordOfAnEntry() throws Exception {
		SearchActivity a = open();
		((GridView) a.findViewById(R.id.hot_gridview)).performItemClick(null, 4, 0); // Sable & Reed
		type(a, "ree");
		ListView list = a.findViewById(R.id.search_suggest_lv);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertTrue(contains(suggestions(list), 0, "Sable & Reed"));
	}

	@Test
	public void noMatchShowsNoData() throws Exception {
		SearchActivity a = open();
		type(a, "zzzz");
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
		System.setProperty("music.server.url", server.getUrl());
		a.findViewById(R.id.setting_or_retry).performClick();
		CustomeListView results = a.findViewById(R.id.search_result_lv);
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		assertEquals("Aurora", ((MusicEntity) rows(results).get(0)).getName());
	}

	// ---------------------------------------------------------------- helpers

	private SearchActivity open() throws Exception {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView hot = a.findViewById(R.id.hot_gridview);
		waitFor(() -> hot.getAdapter().getCount() == 12);
		return a;
	}

	private static void type(SearchActivity a, String text) {
		((EditText) a.findViewById(R.id.search_title_content)).setText(text);
	}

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
		int total = list.getAdapter().getCount();
		list.onScroll(list, total - 5, 5, total);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static List rows(CustomeListView list) {
		List out = new ArrayList();
		android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i));
		}
		return out;
	}

	private static List<SearchItem> suggestions(ListView list) {
		List<SearchItem> out = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			out.add((SearchItem) list.getItemAtPosition(i));
		}
		return out;
	}

	private static boolean contains(List<SearchItem> items, int type, String content) {
		for (SearchItem item : items) {
			if (item.getType() == type && content.equals(item.getContent())) {
				return true;
			}
		}
		return false;
	}

	static int count(String path) {
		int n = 0;
		for (Map<String, String> r : server.getRequests()) {
			if (path.equals(r.get("path"))) {
				n++;
			}
		}
		return n;
	}

	static Map<String, String> last(String path) {
		Map<String, String> found = null;
		for (Map<String, String> r : server.getRequests()) {
			if (path.equals(r.get("path"))) {
				found = r;
			}
		}
		return found;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs the main looper until the condition holds (replies come from HTTP threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
