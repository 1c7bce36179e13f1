package com.calvoria.music.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Sizes and place of the image cache: an eighth of the heap in memory, and a folder of the given
 * name in the external cache dir (the internal one when no card is mounted).
 */
public final class CacheConfig {
	int memCacheSize;
	File diskCacheDir;
	/**
	 * 20 MiB.
	 */
	long diskCacheSize = 20 * 1024 * 1024;

	public CacheConfig(Context context, String dirName) {
		// In bytes, e.g. a 64 MiB heap gives 8 MiB.
		memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			cacheDir = context.getExternalCacheDir();
		// getExternalCacheDir can return null even when the card is mounted, which also falls back
		// here.
		if (cacheDir == null)
			cacheDir = context.getCacheDir();
		diskCacheDir = new File(cacheDir, dirName);
	}
}
