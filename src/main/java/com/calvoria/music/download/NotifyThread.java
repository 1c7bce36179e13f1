/*
 * HandlerThread whose start installs a handler on its own looper as the DownloadHandler's
 * notifyHandler; getLooper waits for the looper, so the field is set before start returns.
 */
package com.calvoria.music.download;

import android.os.HandlerThread;

final class NotifyThread extends HandlerThread {

	final DownloadHandler handler;

	public NotifyThread(DownloadHandler downloadhandler, String s) {
		super(s);
		handler = downloadhandler;
	}

	@Override
	public final synchronized void start() {
		super.start();
		handler.notifyHandler = new NotifyThreadHandler(this, getLooper());
	}
}
