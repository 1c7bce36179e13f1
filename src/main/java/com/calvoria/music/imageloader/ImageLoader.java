package com.calvoria.music.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The app's one image loader: fetches images by URL over HTTP, keeps the downloaded file in the
 * disk cache when the caller asks for it, and decodes it to the requested size into the memory
 * cache.
 */
public final class ImageLoader extends ImageLoaderBase {
	private static ImageLoader instance;

	private ImageLoader(Context context) {
		super(context);
	}

	/**
	 * Creates the shared loader and its cache; the application calls it once at start-up.
	 */
	public static void initCache(Context context, String dir) {
		// A second call replaces both the instance and the shared static memory cache.
		instance = new ImageLoader(context);
		instance.initCache(new CacheConfig(context, dir));
	}

	/**
	 * Null until initCache has run.
	 */
	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * The bitmap held in the memory cache for key, or null.
	 */
	public static Bitmap getCachedBitmap(String key) {
		// Read once into a local because releaseCache may null the static field at any time.
		MemoryCache cache = memoryCache;
		BitmapDrawable value = cache != null ? cache.get(key) : null;
		return value != null ? value.getBitmap() : null;
	}

	/**
	 * Cancels the callback loads still running; their listeners get null.
	 */
	public void cancel() {
		// Copies the tasks first, since each cancel removes its own entry from pendingTasks.
		Iterator it = new ArrayList(pendingTasks.values()).iterator();
		while (it.hasNext())
			((LoadImageTask) it.next()).cancel();
	}

	/**
	 * Empties the memory cache and deletes the disk copies, in the background.
	 */
	public void clearCache() {
		releaseCacheAsync();
	}

	/**
	 * An empty key gives null. useCached reads the disk copy first, checkOnly stops there, and
	 * mCache keeps a downloaded file on disk.
	 */
	@Override
	protected BitmapDrawable processBitmap(Object key, int maxWidth, int maxHeight, LoadTaskBase task, boolean mCache, boolean useCached, boolean checkOnly) {
		// A null key becomes the text "null", which is not empty.
		String url = String.valueOf(key);
		if (TextUtils.isEmpty(url))
			return null;
		MemoryCache cache = memoryCache;
		Bitmap bitmap = null;
		if (useCached && cache != null)
			bitmap = cache.getFromDisk(url, maxWidth, maxHeight);
		if (bitmap == null && !checkOnly) {
			byte[] data = download(url, task);
			if (data == null)
				return null;
			// The raw downloaded bytes are stored, so a later disk read can decode them at any
			// size.
			if (mCache && cache != null)
				cache.putToDisk(url, data);
			bitmap = BitmapDecoder.decodeByteArray(data, maxWidth, maxHeight);
		}
		if (bitmap == null)
			return null;
		// Whatever size was decoded is cached under the url alone.
		BitmapDrawable drawable = new RecyclingBitmapDrawable(resources, bitmap);
		if (cache != null)
			cache.put(url, drawable);
		return drawable;
	}

	/**
	 * The body of a GET of url, or null on any failure, a non-200 answer or a cancelled task.
	 */
	private byte[] download(String url, LoadTaskBase task) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s for connecting and 15 s for every read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// Checked after each read of up to 8 KB, so a cancel stops within one chunk.
				if (task != null && task.isCancelled())
					return null;
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
