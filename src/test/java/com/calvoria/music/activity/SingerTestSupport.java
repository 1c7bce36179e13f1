package com.calvoria.music.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvoria.stubs.MusicApiServer;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Waits for the app's request threads while running the main looper, and reads what the music API
 * stand-in was asked.
 */
public final class SingerTestSupport {
	private SingerTestSupport() {
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** How many requests the server has had for path. */
	public static int count(MusicApiServer server, String path) {
		int n = 0;
		for (Map<String, String> r : server.getRequests())
			if (path.equals(r.get("path")))
				n++;
		return n;
	}

	/** The last request for path, or null. */
	public static Map<String, String> last(MusicApiServer server, String path) {
		Map<String, String> found = null;
		for (Map<String, String> r : server.getRequests())
			if (path.equals(r.get("path")))
				found = r;
		return found;
	}
}
