package com.calvoria.music.storage;

import android.os.Environment;

/**
 * Fixed folders on external storage, under the same "MusicFinder" root as the downloads.
 */
public final class StoragePaths {

	/**
	 * Read once when the class loads, so a later change of external storage is not picked up.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/MusicFinder";

	/** Lyric files; ends with "/". */
	public static final String LYRIC_DIR = ROOT + "/lyric/";

	/** The download folder, always scanned for music; no trailing "/". */
	public static final String defaultMusicDir = ROOT + "/download";

	private StoragePaths() {
	}
}
