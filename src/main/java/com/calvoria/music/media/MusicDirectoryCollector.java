/*
 * Builds the set of folders holding supported audio files that the media store lists, plus a fixed
 * default music folder, and caches it in a lazily created singleton; the file observers watch
 * these folders.
 */
package com.calvoria.music.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.StoragePaths;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MusicDirectoryCollector {

	private volatile static MusicDirectoryCollector instance;

	private Set<String> directories;

	private MusicDirectoryCollector() {
	}

	public static MusicDirectoryCollector getInstance() {
		if (instance == null) {
			synchronized (MusicDirectoryCollector.class) {
				if (instance == null) {
					instance = new MusicDirectoryCollector();
				}
			}
		}
		return instance;
	}

	public final Set<String> getMusicDirectories() {
		if (directories != null) {
			return directories;
		}
		return scanDirectories();
	}

	private Set<String> scanDirectories() {
		Cursor cursor = null;
		Set<String> dirs = new HashSet<String>();
		//Hard code...
		dirs.add(StoragePaths.defaultMusicDir);
		final Context context = MusicFinderApplication.getInstance();
		final Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		try{
			cursor = context.getApplicationContext().getContentResolver()
					.query(contentUri, null, "duration>30000", null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String col = cursor.getString(1);
					if (!TextUtils.isEmpty(col)) {
						File file = new File(col);
						if (file.exists() && AppUtils.isSupportedFile(file.getName())) {
							final String dir = file.getParent();
							dirs.add(dir);
						}
					}
				}
			}
			// The set is cached only after the scan completes; if it throws, the partial set is
			// returned uncached and the next call scans again.
			directories = dirs;
		} catch (Exception e) {
			// do nothing.
		} finally {
			try {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e2) {

			}
		}
		return dirs;
	}
}
