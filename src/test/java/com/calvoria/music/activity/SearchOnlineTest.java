package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.calvoria.music.R;
import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.storage.PrefsUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Playing a search result (the app binds its real MusicService) and the background calls: region
 * from /getip, events to /dlog.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchOnlineTest {
	static MusicApiServer server;

	static {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = MusicApiServer.start(0);
		SearchActivityTest.server = server;
		System.setProperty("music.server.url", server.getUrl());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("music.server.url");
		server.stop();
	}

	@After
	public void releasePlayer() {
		MusicPlayer.getInstance().release();
		ReflectionHelpers.setStaticField(MusicFinderApplication.class, "instance", null);
		ReflectionHelpers.setStaticField(com.calvoria.music.database.DatabaseHelper.class, "sInstance", null);
	}

	// Job 5: sources from /getdurl; the first is streamed, and when it never gets ready the next one.
	@Test
	public void playingAResultStreamsFromItsSourcesInTurn() throws Exception {
		// the device's player: the first source stalls, the mirror plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/audio/1002.mp3"),
				new ShadowMediaPlayer.MediaInfo(242000, -1));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/mirror/1002.mp3"),
				new ShadowMediaPlayer.MediaInfo(242000, 0));
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((android.widget.EditText) a.findViewById(R.id.search_title_content)).setText("glass heart");
		a.findViewById(R.id.search_title_btn).performClick();
		CustomeListView results = a.findViewById(R.id.search_result_lv);
		SearchActivityTest.waitFor(() -> results.getVisibility() == View.VISIBLE);
		results.getAdapter().getView(0, null, results).performClick();
		MusicPlayer player = MusicPlayer.getInstance();
		SearchActivityTest.waitFor(() -> player.getCurrentEntity().getLabels() != null);
		assertEquals("1002", SearchActivityTest.last("/getdurl").get("id"));
		assertEquals(2, player.getCurrentEntity().getLabels().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		SearchActivityTest.waitFor(() -> logged("2", "1002-2"));
		assertTrue(logged("14", "1002-1"));
		SearchActivityTest.waitFor(player::isPlaying);
		assertEquals("Glass Heart", ((MusicEntity) player.getCurrentEntity()).getName());
	}

	// Job 6: /getip's country and city go with every later request; ActionLogger's events reach /dlog.
	@Test
	public void regionGoesWithLaterRequestsAndEventsReachDlog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SearchActivityTest.waitFor(() -> "Wellington".equals(PrefsUtil.getString(app, "region_city", null)));
		assertEquals("NZ", PrefsUtil.getString(app, "region_country", null));
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView hot = a.findViewById(R.id.hot_gridview);
		SearchActivityTest.waitFor(() -> hot.getAdapter().getCount() > 0);
		Map<String, String> request = SearchActivityTest.last("/api2/hotSinger.htm");
		assertEquals("NZ", request.get("country"));
		assertEquals("Wellington", request.get("city"));
		hot.performItemClick(null, 0, 0);
		SearchActivityTest.waitFor(() -> logged("1", null));
		Map<String, String> event = lastLog("1");
		assertEquals("Marla Venn", event.get("q"));
		assertEquals("NZ", event.get("country"));
	}

	private static boolean logged(String type, String downId) {
		for (Map<String, String> e : server.getLogs()) {
			if (type.equals(e.get("type")) && (downId == null || downId.equals(e.get("downid")))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> lastLog(String type) {
		List<Map<String, String>> logs = server.getLogs();
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (type.equals(logs.get(i).get("type"))) {
				return logs.get(i);
			}
		}
		return null;
	}
}
