/*
 * Handler bound to the notify thread's looper; it adds no message handling and keeps its thread.
 */
package com.calvoria.music.download;

import android.os.Handler;
import android.os.Looper;

final class NotifyThreadHandler extends Handler {

	final NotifyThread thread;

	NotifyThreadHandler(NotifyThread notifythread, Looper looper) {
		super(looper);
		thread = notifythread;
	}
}
