/*
 * Exercises ImageLoader through its two entry points. displayImageSized binds a URL to an
 * ImageView; loadImage hands the result to a LoadCallback, here the Result recorder. Each test
 * polls with waitFor until the view or the callback shows the outcome. It then checks the memory
 * cache through getCachedBitmap and the disk cache by listing the folder CacheConfig derives. The
 * loader is the shared getInstance object, so the test that calls pauseLoads calls resumeLoads
 * before it ends.
 */
package com.calvoria.music.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.PlaybackTestBase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends PlaybackTestBase {
	/** Keeps what a callback load delivered. */
	static final class Result implements LoadCallback {
		/**
		 * Set on every callback, including those that deliver a null drawable, so a test can tell
		 * "finished with nothing" apart from "not finished yet".
		 */
		boolean called;
		BitmapDrawable drawable;

		@Override
		public void onImageLoaded(Object data, BitmapDrawable bitmapDrawable) {
			called = true;
			drawable = bitmapDrawable;
		}
	}

	/**
	 * A TaskDrawable does not count, nor a BitmapDrawable without a bitmap, so waitFor(shown)
	 * waits for the loaded image itself.
	 */
	static boolean shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && !(view.getDrawable() instanceof TaskDrawable)
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/**
	 * The folder comes from a CacheConfig for the "musicfinder/imagecache" path; the tests count
	 * its files to see what the loader wrote to disk.
	 */
	static File cacheDir(Application app) {
		return new CacheConfig(app, "musicfinder/imagecache").diskCacheDir;
	}

	@Test
	public void coverLoadsIntoViewFromCachesAndCacheIsClearedOnExit() throws Exception {
		String url = server.getUrl() + "/img/singer/1.png";
		final ImageView view = new ImageView(app);
		// With true as the last argument the image also goes to disk, which the single file in the
		// cache folder afterwards confirms.
		ImageLoader.getInstance().displayImageSized(url, view, 0, 0, null, true);
		waitFor(() -> shown(view));
		// The view holds the very bitmap object the memory cache keeps, not an equal one.
		assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), ImageLoader.getCachedBitmap(url));
		assertEquals(1, cacheDir(app).listFiles().length);

		// A second view is served from memory at once, without another request.
		ImageView again = new ImageView(app);
		ImageLoader.getInstance().displayImageSized(url, again, 0, 0, null, true);
		assertTrue(shown(again));
		assertEquals(1, count("/img/singer/1.png"));

		// Ending the application clears both caches: the test waits until getMemoryCache returns
		// null, then expects the disk folder to be empty.
		app.onTerminate();
		waitFor(() -> ImageLoader.getMemoryCache() == null);
		assertEquals(0, cacheDir(app).listFiles().length);
	}

	@Test
	public void songWithoutCoverGetsOneFromIconLookup() throws Exception {
		final MusicEntity song = new MusicEntity();
		song.setName("Harbor Lights");
		song.setSingerName("Marla Venn");
		final Result result = new Result();
		// requestSongIcon sets the song's extraStr2 to a cover URL and then messages this handler,
		// so the callback load starts only after that field is filled.
		MusicApi.requestSongIcon(app, song, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ImageLoader.getInstance().loadImage(song.getExtraStr2(), result, 100, 100);
			}
		});
		waitFor(() -> result.called);
		assertEquals(server.getUrl() + "/img/album/101.png", song.getExtraStr2());
		assertNotNull(result.drawable);
		// A callback load keeps the image in memory only.
		assertNotNull(ImageLoader.getCachedBitmap(song.getExtraStr2()));
		// listFiles gives null if the folder was never created; either way nothing was written to
		// disk.
		File[] files = cacheDir(app).listFiles();
		assertTrue(files == null || files.length == 0);
	}

	@Test
	public void emptyOrMissingImageGivesNull() throws Exception {
		final Result empty = new Result();
		final Result missing = new Result();
		final Result byId = new Result();
		// An empty URL, a URL the server lacks and a non-string key must each still call back,
		// with a null drawable.
		ImageLoader.getInstance().loadImage("", empty, 0, 0);
		ImageLoader.getInstance().loadImage(server.getUrl() + "/img/none.png", missing, 0, 0);
		// A numeric id is keyed by its string form while pending.
		ImageLoader.getInstance().loadImage(7L, byId, 0, 0);
		waitFor(() -> empty.called && missing.called && byId.called);
		assertNull(empty.drawable);
		assertNull(missing.drawable);
		assertNull(byId.drawable);
		// Once every load has reported, even a failed one, no entry may stay in pendingTasks.
		assertTrue(ImageLoader.getInstance().pendingTasks.isEmpty());
	}

	@Test
	public void viewReboundToAnotherImageShowsOnlyTheNewOne() throws Exception {
		String first = server.getUrl() + "/img/singer/3.png";
		final String second = server.getUrl() + "/img/singer/4.png";
		final ImageView view = new ImageView(app);
		// The second call rebinds the same view before the first load ends. idleFor then lets any
		// late result for the first URL arrive, and the view must still show the second bitmap.
		ImageLoader.getInstance().displayImageSized(first, view, 0, 0, null, false);
		ImageLoader.getInstance().displayImageSized(second, view, 0, 0, null, false);
		waitFor(() -> shown(view) && ImageLoader.getCachedBitmap(second) != null);
		idleFor(300);
		assertSame(ImageLoader.getCachedBitmap(second), ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	@Test
	public void pausedLoaderDropsResultsUntilResumed() throws Exception {
		String url = server.getUrl() + "/img/singer/2.png";
		final Result paused = new Result();
		// While paused, a load still calls back, with null, and count shows that no request
		// reached the server.
		ImageLoader.getInstance().pauseLoads();
		ImageLoader.getInstance().loadImage(url, paused, 0, 0);
		waitFor(() -> paused.called);
		assertNull(paused.drawable);
		assertEquals(0, count("/img/singer/2.png"));

		ImageLoader.getInstance().resumeLoads();
		final ImageView view = new ImageView(app);
		ImageLoader.getInstance().displayImageSized(url, view, 0, 0, null, false);
		waitFor(() -> shown(view));
	}
}
