package com.calvoria.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.database.DatabaseHelper;
import com.calvoria.music.database.MusicDatabaseHelper;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.media.MusicDirectoryCollector;
import com.calvoria.music.service.MusicService;
import com.calvoria.stubs.MusicApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The app as it runs: MusicFinderApplication binds the real MusicService (robolectric.bindRealServices,
 * set for every test in pom.xml, resolves the app's own "com.calvoria.music.MUSIC_ACTION" intent), songs
 * are files whose media info is known to ShadowMediaPlayer, and the music API is the stand-in server on
 * 127.0.0.1, which each test's app starts out pointed at.
 */
public abstract class PlaybackTestBase {
	/**
	 * One server serves all the tests in a class, and its request log builds up across them. Tests
	 * take a count first or use paths no other test uses.
	 */
	protected static MusicApiServer server;
	protected Application app;
	protected MusicPlayer player;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MusicApiServer.start(0);
		// The property is what points the app at this server. It is set before any test's
		// application starts.
		System.setProperty("music.server.url", server.getUrl());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("music.server.url");
		server.stop();
	}

	@Before
	public void bindPlayer() {
		app = RuntimeEnvironment.getApplication();
		// Granted before the first idle(), which runs the application's start-up and the service
		// binding.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		idle();
		// Taken after idle(), once the binding to the service has been delivered.
		player = MusicPlayer.getInstance();
	}

	@After
	public void releasePlayer() {
		System.setProperty("music.server.url", server.getUrl()); // where a test pointed the app elsewhere
		// Release comes first, and then the static instances are dropped, so the next test's
		// application builds its own.
		MusicPlayer.getInstance().release();
		ReflectionHelpers.setStaticField(MusicFinderApplication.class, "instance", null);
		forgetSingletons();
	}

	/** Process-wide singletons would otherwise keep one test's files and databases for the next. */
	protected static void forgetSingletons() {
		ReflectionHelpers.setStaticField(MusicDatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "sInstance", null);
		ReflectionHelpers.setStaticField(MusicDirectoryCollector.class, "instance", null);
	}

	/** A local song: a file in the app's music folder that the device's player knows. */
	protected MusicEntity song(String name, String singer, int durationMs) throws Exception {
		File dir = new File(app.getFilesDir(), "music");
		dir.mkdirs();
		File file = new File(dir, name + ".mp3");
		// An empty file is enough. ShadowMediaPlayer plays from the media info registered for its
		// path, not from its bytes.
		new FileOutputStream(file).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MusicEntity entity = new MusicEntity();
		entity.setName(name);
		entity.setExtraStr4(singer);
		// The path is the folder with a trailing slash; the file name is stored on its own.
		entity.setPath(dir.getAbsolutePath() + "/");
		entity.setFilename(file.getName());
		// Matches the duration given in the media info above.
		entity.setExtraInt1(durationMs);
		return entity;
	}

	protected List queue(MusicEntity... songs) {
		// The list comes from the player's own factory rather than a plain ArrayList.
		List list = MusicPlayer.createList();
		for (MusicEntity song : songs) {
			list.add(song);
		}
		return list;
	}

	/** Plays songs[index] of the queue as a list row does, until it is prepared and playing. */
	protected void play(int index, MusicEntity... songs) {
		player.setPlaylist(queue(songs), null);
		player.startEntity(songs[index]);
		// idle() runs the prepare and start posted to the main looper, so the song is playing on
		// return.
		idle();
	}

	protected MusicService service() {
		// player.player is the connection object. Its service field holds the bound MusicService.
		return ReflectionHelpers.getField(player.player, "service");
	}

	protected MediaPlayer mediaPlayer() {
		Object wrapper = ReflectionHelpers.getField(service(), "player");
		// The service keeps the MediaPlayer inside a wrapper. Both fields are read by reflection.
		return ReflectionHelpers.getField(wrapper, "player");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs the main looper and its clock (which the app's worker threads time themselves by) until the
	 * condition holds, for replies that come from HTTP and worker threads; fails after fifteen seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall time, because idleFor moves only the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round gives 50 ms of looper clock and 10 ms of real time, so worker threads can
			// run and post their results.
			idleFor(50);
			Thread.sleep(10);
		}
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** How many requests the server has had for path. */
	protected static int count(String path) {
		int n = 0;
		for (Map<String, String> r : server.getRequests()) {
			if (path.equals(r.get("path"))) {
				n++;
			}
		}
		return n;
	}

	/** The last request for path, or null. */
	protected static Map<String, String> last(String path) {
		// Keeps the last match, not the first.
		Map<String, String> found = null;
		for (Map<String, String> r : server.getRequests()) {
			if (path.equals(r.get("path"))) {
				found = r;
			}
		}
		return found;
	}

	/** Whether /dlog has had an event of this type whose field key is value (any value when null). */
	protected static boolean logged(String type, String key, String value) {
		for (Map<String, String> e : server.getLogs()) {
			// key is read only when value is non-null.
			if (type.equals(e.get("type")) && (value == null || value.equals(e.get(key)))) {
				return true;
			}
		}
		return false;
	}

	/** A file as the server serves it. */
	protected static byte[] fetch(String path) throws Exception {
		// Read straight from the server, with no app code in between, so a download can be
		// compared byte for byte.
		try (InputStream in = new URL(server.getUrl() + path).openStream()) {
			return in.readAllBytes();
		}
	}
}
