package com.calvoria.music.imageloader;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the loader's background tasks. Image loads run on executor, a pool of its own, so
 * pauseLoads can drop the loads still queued there.
 */
public abstract class LoadTaskBase extends AsyncTask<Object, Object, Object> {

	/**
	 * Two threads at most. With core timeout allowed, idle threads end after one second, so the
	 * pool holds no threads while nothing loads.
	 */
	public static final Executor executor = new ThreadPoolExecutor(2, 2, 1,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	static {
		((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
	}

	/**
	 * Cancels the task and interrupts it if it is running.
	 */
	public final void cancel() {
		cancel(true);
	}
}
