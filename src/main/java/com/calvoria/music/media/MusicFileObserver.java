/*
 * Watches each music folder for files being created or deleted and turns each such event into an
 * app broadcast carrying the full path. Observers are built one per folder from the directory
 * collector's set and must then be started by startObservers.
 */
package com.calvoria.music.media;

import android.content.Intent;
import android.os.FileObserver;

import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.storage.ErrorLogger;

import java.util.Iterator;
import java.util.Set;

public class MusicFileObserver extends FileObserver {


	private String path;

	private MusicFileObserver(String path) {
		super(path, FileObserver.CREATE | FileObserver.DELETE);
		this.path = path;
	}

	@Override
	public void onEvent(int event, String filePath) {
		String action;
		switch (event) {
		// Only events whose code equals CREATE or DELETE are broadcast; any other event code
		// returns without sending.
		case FileObserver.CREATE:
			action = "com.calvoria.music.BROADCAST_INTENT_ACTION_MUSIC_FILE_ADD";
			break;
		case FileObserver.DELETE:
			action = "com.calvoria.music.BROADCAST_INTENT_ACTION_MUSIC_FILE_DELETE";
			break;
		default:
			return;
		}
		Intent intent = new Intent(action);
		// The folder and the reported name are joined with a slash, e.g. /sdcard/Music and a.mp3
		// give /sdcard/Music/a.mp3.
		intent.putExtra("intent_key_path", new StringBuilder(this.path).append("/").append(filePath).toString());
		MusicFinderApplication.getInstance().sendBroadcast(intent);
	}

	public static FileObserver[] createObservers() {
		MusicDirectoryCollector collector = MusicDirectoryCollector.getInstance();
		Set<String> directories = collector.getMusicDirectories();
		// Stays null when there are no folders; startObservers accepts null.
		FileObserver[] observers = null;
		if (directories != null && directories.size() > 0) {
			observers = new FileObserver[directories.size()];
			Iterator<String> iter = directories.iterator();
			int i = 0;
			while (iter.hasNext()) {
				String dir = iter.next();
				MusicFileObserver observer = new MusicFileObserver(dir);
				observers[i] = observer;
				i++;
			}
		}
		return observers;
	}

	public static void startObservers(FileObserver[] observers) {
		if (observers != null && observers.length > 0) {
			for (FileObserver observer : observers) {
				ErrorLogger.trace();
				observer.startWatching();
			}
		}
	}
}
