/*
 * Handler thread whose start also creates the manager's DownloadHandler on its looper, so posted
 * messages run on this thread.
 */
package com.calvoria.music.download;

import android.os.HandlerThread;

final class DownloadThread extends HandlerThread {
	final DownloadManager manager;

	public DownloadThread(DownloadManager m, String n) {
		super(n);
		this.manager = m;
	}

	@Override
	public final synchronized void start() {
		super.start();
		this.manager.handler = new DownloadHandler(this.getLooper(), this.manager.context, this.manager);
	}
}
