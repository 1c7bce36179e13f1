/*
 * Opens SingerActivity with a singer's name and id in the intent and checks its paged detail
 * screen against the test music server. Shared helpers build the activity, wait for the pager's
 * adapter and for each page fragment's view, and unwrap list adapters down to their data rows.
 * With those, tests can wait on row counts as pages and search results load. Tab labels show the
 * totals, while last() and count() show which requests were sent with which page and keyword.
 * Other tests build the activity through its ActivityController so it can be destroyed, or point
 * the screen at a second server or at an unreachable one.
 */
package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.PlaybackTestBase;
import com.calvoria.music.view.LoadMoreListener;
import com.calvoria.stubs.MusicApiServer;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SingerActivityTest extends PlaybackTestBase {
	/**
	 * The extras use the keys the screen reads. setup() runs the activity through its start-up
	 * lifecycle and makes it visible before returning.
	 */
	static SingerActivity open(String name, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingerActivity.class);
		intent.putExtra("music_singer_name", name);
		intent.putExtra("music_singer_id", id);
		intent.putExtra("music_singer_image", "");
		return Robolectric.buildActivity(SingerActivity.class, intent).setup().get();
	}

	/** Rows of a fragment's list, without the list's header and footer. */
	static ListAdapter rows(Fragment fragment, int listId) {
		// A list with no header or footer views keeps a plain adapter, which is returned as it is.
		ListAdapter adapter = ((ListView) fragment.getView().findViewById(listId)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static ViewPager pagerOf(SingerActivity activity) throws Exception {
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.singer_detail_pager);
		// The adapter may be missing right after setup, so callers wait for it before counting
		// pages.
		waitFor(() -> pager.getAdapter() != null);
		return pager;
	}

	static Fragment page(final ViewPager pager, int i) throws Exception {
		// Waiting for the fragment's view makes sure its list exists before rows() looks it up.
		final Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		waitFor(() -> f.getView() != null);
		return f;
	}

	static String tab(SingerActivity activity, int i) {
		// The title strip's first child holds one text view per tab, in page order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.singer_pager_title)).getChildAt(0);
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	@Test
	public void singerPageShowsSongsAlbumsAndSimilarSingers() throws Exception {
		SingerActivity activity = open("Marla Venn", "1");
		ViewPager pager = pagerOf(activity);
		// There are three pages: songs, albums and similar singers.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Marla Venn", ((TextView) activity.findViewById(R.id.customtitleview_titletext)).getText().toString());

		final ImageView avatar = (ImageView) activity.findViewById(R.id.avatar_blur_background);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);

		final Fragment songs = page(pager, 0);
		waitFor(() -> rows(songs, R.id.video_sub_list).getCount() == 20);
		// The tab labels carry totals in parentheses: 24 songs though the first page lists 20, and
		// 3 albums.
		assertEquals(activity.getString(R.string.single) + "(24)", tab(activity, 0));
		assertEquals(activity.getString(R.string.file_manager_title_album) + "(3)", tab(activity, 1));
		((LoadMoreListener) songs).onLoadMore();
		// Calling onLoadMore directly asks for the next page, and 20 plus the remaining 4 gives
		// 24.
		waitFor(() -> rows(songs, R.id.video_sub_list).getCount() == 24);

		final Fragment albums = page(pager, 1);
		waitFor(() -> rows(albums, R.id.video_sub_list).getCount() == 2);

		Fragment similar = page(pager, 2);
		ListView similarList = (ListView) similar.getView().findViewById(R.id.simlar_lv);
		// Clicking the first similar singer must start another SingerActivity with that singer's
		// name and id as extras.
		similarList.getAdapter().getView(0, null, similarList).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SingerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Dara Quill", next.getStringExtra("music_singer_name"));
		assertEquals("7", next.getStringExtra("music_singer_id"));
	}

	@Test
	public void searchWithinSingerPagesAndRestartsAtFirstPage() throws Exception {
		SingerActivity activity = open("Marla Venn", "1");
		final Fragment songs = page(pagerOf(activity), 0);
		EditText box = (EditText) songs.getView().findViewById(R.id.singer_search_ev);

		waitFor(() -> rows(songs, R.id.video_sub_list).getCount() == 20);
		final ListAdapter allSongs = rows(songs, R.id.video_sub_list);

		// A one-letter keyword starts a search within this singer, and its first page is also 20
		// rows.
		box.setText("r");
		// The search's own list replaces the singer's songs.
		waitFor(() -> rows(songs, R.id.video_sub_list) != allSongs
				&& rows(songs, R.id.video_sub_list).getCount() == 20);
		((LoadMoreListener) songs).onLoadMore();
		// The search's second page adds a single row, and it is requested with pn 2.
		waitFor(() -> rows(songs, R.id.video_sub_list).getCount() == 21);
		assertEquals("2", last("/api2/search.htm").get("pn"));

		// A new keyword starts again at page 1 and sends the singer's name as the singer
		// parameter. That narrows the list to five matching songs.
		box.setText("Light");
		waitFor(() -> rows(songs, R.id.video_sub_list).getCount() == 5);
		assertEquals("1", last("/api2/search.htm").get("pn"));
		assertEquals("Marla Venn", last("/api2/search.htm").get("singer"));
		assertTrue(((MusicEntity) rows(songs, R.id.video_sub_list).getItem(0)).getName().contains("Light"));
	}

	// The song list's adapter is swapped by a search and by clearing it; closing the screen still
	// takes the adapter in use off the download controller, and leaves none behind.
	@Test
	public void closedScreenLeavesNoSongListWithTheDownloadController() throws Exception {
		// The activity is built here to keep its ActivityController, which is needed to pause,
		// stop and destroy the screen.
		ActivityController<SingerActivity> screen = Robolectric.buildActivity(SingerActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), SingerActivity.class).putExtra("music_singer_name", "Marla Venn")
				.putExtra("music_singer_id", "1").putExtra("music_singer_image", "")).setup();
		final Fragment songs = page(pagerOf(screen.get()), 0);
		waitFor(() -> rows(songs, R.id.video_sub_list).getCount() == 20);
		final ListAdapter allSongs = rows(songs, R.id.video_sub_list);
		EditText box = (EditText) songs.getView().findViewById(R.id.singer_search_ev);
		box.setText("r");
		waitFor(() -> rows(songs, R.id.video_sub_list) != allSongs);
		ListAdapter found = rows(songs, R.id.video_sub_list);
		// Clearing the box swaps the adapter again without a wait, so the adapter in use at
		// destroy() may be this third one.
		box.setText("");
		ListAdapter cleared = rows(songs, R.id.video_sub_list);
		screen.pause().stop().destroy();
		List<?> listeners = ReflectionHelpers.getField(DownloadController.getInstance(), "listeners");
		// None of the three adapters may remain in the controller's private listeners list, read
		// by reflection.
		assertFalse(listeners.contains(allSongs) || listeners.contains(found) || listeners.contains(cleared));
	}

	@Test
	public void singerWithoutAlbumsOrSimilarSingersHasOnlyTheSongsTab() throws Exception {
		// The catalogue has one singer and one song with no albums, and it backs a second server
		// started only for this test.
		File catalog = new File(RuntimeEnvironment.getApplication().getCacheDir(), "solo.json");
		FileWriter out = new FileWriter(catalog);
		out.write("{\"regions\": [], \"app\": {}, \"sites\": [], \"albums\": [],"
				+ " \"singers\": [{\"id\": \"1\", \"name\": \"Solo\", \"genre\": \"pop\", \"hot\": 1}],"
				+ " \"songs\": [{\"id\": 1, \"name\": \"Only\", \"singerId\": \"1\", \"albumId\": \"\", \"time\": \"3:00\"}]}");
		out.close();
		MusicApiServer solo = MusicApiServer.start(0, catalog.toPath());
		// Later requests go to this server until the finally block stops it.
		System.setProperty("music.server.url", solo.getUrl());
		try {
			SingerActivity activity = open("Solo", "1");
			// Only the songs page exists, and the title strip holds a single tab.
			assertEquals(1, pagerOf(activity).getAdapter().getCount());
			assertEquals(1, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.singer_pager_title)).getChildAt(0)).getChildCount());
		} finally {
			solo.stop();
		}
	}

	@Test
	public void unreachableServerShowsRetryAndRetryLoads() throws Exception {
		// The URL is set before open() so the first load itself fails. The finally block restores
		// the test server even if the wait fails.
		System.setProperty("music.server.url", "http://127.0.0.1:1");
		SingerActivity activity;
		try {
			activity = open("Marla Venn", "1");
			final View outNet = activity.findViewById(R.id.out_net_view);
			waitFor(() -> outNet.getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("music.server.url", server.getUrl());
		}
		// After the retry, pagerOf() waits for the pages. Then there must be three of them and
		// exactly one more /json/map request.
		int before = count("/json/map");
		activity.findViewById(R.id.setting_or_retry).performClick();
		assertEquals(3, pagerOf(activity).getAdapter().getCount());
		assertEquals(before + 1, count("/json/map"));
	}
}

