package com.calvoria.music.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The loader's cache: decoded drawables in memory, least recently used first out by byte size,
 * and the downloaded image files on disk, one file per URL, oldest first out past the disk size.
 */
public final class MemoryCache {
	private final CacheConfig config;
	private final LruCache<String, BitmapDrawable> memory;

	private MemoryCache(CacheConfig config) {
		this.config = config;
		// The limit is in bytes, because sizeOf below returns byte counts. memCacheSize must use
		// the same unit.
		memory = new LruCache<String, BitmapDrawable>(config.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				// A drawable without a bitmap counts as one byte, so it still takes a place within
				// the limit.
				return bitmap != null ? bitmap.getByteCount() : 1;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				// The cache's own reference goes; the bitmap is recycled once nothing else holds it.
				if (oldValue instanceof RecyclingBitmapDrawable)
					((RecyclingBitmapDrawable) oldValue).updateRefCount(false);
			}
		};
	}

	public static MemoryCache create(CacheConfig config) {
		return new MemoryCache(config);
	}

	public BitmapDrawable get(String key) {
		return key != null ? memory.get(key) : null;
	}

	/**
	 * Width and height are ignored here: memory entries are keyed by key alone.
	 */
	public BitmapDrawable get(String key, int width, int height) {
		return get(key);
	}

	public void put(String key, BitmapDrawable value) {
		if (key == null || value == null)
			return;
		// The cache counts as a holder from the moment of the put. entryRemoved drops that count
		// when the entry is replaced, removed or evicted.
		if (value instanceof RecyclingBitmapDrawable)
			((RecyclingBitmapDrawable) value).updateRefCount(true);
		memory.put(key, value);
	}

	/**
	 * The decoded disk copy of key, or null when there is none.
	 */
	Bitmap getFromDisk(String key, int width, int height) {
		File file = diskFile(key);
		if (file == null || !file.exists())
			return null;
		// Touching the file marks it as recently used, so flush deletes files that have not been
		// read since before it deletes this one.
		file.setLastModified(System.currentTimeMillis());
		return BitmapDecoder.decodeFile(file.getAbsolutePath(), width, height);
	}

	void putToDisk(String key, byte[] data) {
		File file = diskFile(key);
		if (file == null)
			return;
		// Creates the folder first, since FileOutputStream fails when the parent folder is
		// missing.
		open();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			// A partly written file is removed, so getFromDisk never finds a truncated image.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Creates the disk folder. */
	public void open() {
		if (config.diskCacheDir != null && !config.diskCacheDir.exists())
			config.diskCacheDir.mkdirs();
	}

	/** Files are written as they come; flushing trims the folder back to the disk size. */
	public void flush() {
		File[] files = config.diskCacheDir != null ? config.diskCacheDir.listFiles() : null;
		if (files == null)
			return;
		long total = 0;
		for (File f : files)
			total += f.length();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Deletes the oldest files first until the total fits. For example, 12 MB of files with a
		// 10 MB limit drops old files until at most 10 MB remain.
		for (int i = 0; i < files.length && total > config.diskCacheSize; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	public void close() {
		flush();
	}

	/** Empties the memory cache and deletes the disk copies. */
	public void release() {
		memory.evictAll();
		File[] files = config.diskCacheDir != null ? config.diskCacheDir.listFiles() : null;
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

	private File diskFile(String key) {
		if (key == null || config.diskCacheDir == null)
			return null;
		try {
			// The file name is the 32-character hex MD5 of the key, so any URL maps to a flat,
			// valid file name.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : hash)
				name.append(String.format("%02x", b & 0xff));
			return new File(config.diskCacheDir, name.toString());
		} catch (Exception e) {
			// Any failure means the key has no disk file, and both disk reads and disk writes skip
			// it.
			return null;
		}
	}
}
