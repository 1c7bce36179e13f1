/*
 * Runs on the notify thread. Under the pending-list lock it clears the pending flag, so the next
 * postNotify schedules again, then hands any queued beans to DownloadManager.deliverBeans.
 */
package com.calvoria.music.download;

import com.calvoria.music.storage.ErrorLogger;

final class NotifyRunnable implements Runnable {

	final DownloadHandler handler;

	NotifyRunnable(DownloadHandler downloadhandler) {
		handler = downloadhandler;
	}

	@Override
	public final void run() {
		synchronized (handler.pendingNotifyList) {
			DownloadHandler.clearNotifyPending(handler);
			if (handler.pendingNotifyList.size() > 0) {
				ErrorLogger.debug();
				DownloadManager.deliverBeans(handler.pendingNotifyList);
			}
			return;
		}
	}
}
