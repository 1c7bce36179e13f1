/*
 * Abstract image loader that serves images from a static memory cache shared by every instance and
 * otherwise decodes them in a LoadImageTask on LoadTaskBase.executor. Cache keys are
 * String.valueOf(data). A load into an ImageView is tracked through a TaskDrawable placed in that
 * view, and a callback load through pendingTasks. Subclasses do the actual decode in
 * processBitmap. The pause and exit flags, guarded by pauseLock, are read by running tasks, and
 * CommandTask runs the open, close, flush and release steps for the cache in the background.
 */
package com.calvoria.music.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.calvoria.music.R;
import com.calvoria.music.storage.ErrorLogger;

import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ImageLoaderBase {
	private CacheConfig cacheConfig;

	protected Context context;

	protected Resources resources;

	private boolean crossFade = false;

	/**
	 * Read by LoadImageTask to skip decoding and to drop finished results; set by pauseLoads and
	 * cleared by resumeLoads.
	 */
	protected boolean exitTasksEarly = false;

	/**
	 * Guarded by pauseLock; decodeImage waits while this is true.
	 */
	protected boolean pauseWork = false;

	final Object pauseLock = new Object();

	/**
	 * Static and volatile so every loader and background thread sees the same cache; releaseCache
	 * can null it, so readers copy it into a local first.
	 */
	protected static volatile MemoryCache memoryCache;
	/**
	 * Callback loads only, keyed by String.valueOf(data); LoadImageTask removes its entry when it
	 * finishes or is cancelled.
	 */
	Hashtable pendingTasks = new Hashtable();

	protected ImageLoaderBase(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	public final void displayImage(Object data, ImageView imageView) {
		// The placeholder bitmap is decoded from resources again on every call, with no size limit
		// and no cache.
		displayImageInternal(data, imageView, 0, 0, BitmapFactory.decodeResource(resources, R.drawable.finder_mini_default), false);
	}

	public final void displayImageSized(Object data, ImageView imageView, int maxWidth, int maxHeight, Bitmap bm, boolean useCache) {
		displayImageInternal(data, imageView, maxWidth, maxHeight, bm, useCache);
	}

	public final void loadImage(Object data, LoadCallback listener, int maxWidth, int maxHeight) {
		if (data != null) {
			// Check memery cache
			BitmapDrawable value = null;
			MemoryCache cache = memoryCache;
			if (cache != null)
				value = cache.get(String.valueOf(data));
			if (value != null) {
				listener.onImageLoaded(data, value);
			} else {
				// Check current task first
				LoadImageTask task = (LoadImageTask) pendingTasks.get(String
						.valueOf(data));
				if (task != null) {
					Object key = task.key;
					// An older task is cancelled only when its key is null or differs from data,
					// for example another object with the same string form; either way a new task
					// starts and takes over the map entry.
					if (key == null || !key.equals(data))
						task.cancel();
				}

				task = new LoadImageTask(this, listener, maxWidth, maxHeight);
				pendingTasks.put(String.valueOf(data), task);
				// params[1] true sends decodeImage down the path that checks the cache first and
				// then calls processBitmap.
				task.executeOnExecutor(LoadTaskBase.executor, new Object[] {
						data, true, false });
			}
		}
	}

	private void displayImageInternal(Object data, ImageView imageView, int maxWidth, int maxHeight, Bitmap bm, boolean mCache) {
		if (data != null) {
			// Check memery cache
			BitmapDrawable value = null;
			MemoryCache cache = memoryCache;
			if (cache != null)
				value = cache.get(String.valueOf(data));
			ErrorLogger.logDebug();
			if (value != null) {
				setImageFaded(imageView, value, null, true);
			} else {
				// Check current task first
				LoadImageTask task = getLoadTask(imageView);
				boolean hasTask = false;
				if (task != null) {
					Object key = task.key;
					// The same data is already loading into this view, so nothing new starts;
					// hasTask true here means a new task must be created.
					if (key != null && key.equals(data)) {
						hasTask = false;
					} else {
						hasTask = true;
						task.cancel();
					}

				} else
					hasTask = true;

				// If no proper task, create one for the imageview.
				if (hasTask) {
					task = new LoadImageTask(this, imageView, maxWidth,
							maxHeight, mCache);
					// Shows bm while loading and links the view back to the task, so getLoadTask
					// and getAttachedView can find it later.
					TaskDrawable td = new TaskDrawable(resources, bm, task);

					if (imageView != null)
						imageView.setImageDrawable(td);

					ErrorLogger.logDebug();
					task.executeOnExecutor(LoadTaskBase.executor,
							new Object[] { data, true, false });
				}
			}
		}
	}

	/**
	 * The memory cache is created at once, but it is opened in the background by CommandTask.
	 */
	protected final void initCache(CacheConfig config) {
		cacheConfig = config;
		memoryCache = MemoryCache.create(cacheConfig);
		new CommandTask(this).execute(FLAG_CACHE_INIT);
	}

	private void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Leaving the paused state also unblocks any task waiting in decodeImage.
		setPauseWork(false);
	}

	public static MemoryCache getMemoryCache() {
		return memoryCache;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	static LoadImageTask getLoadTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof TaskDrawable) {
				final TaskDrawable downloadedDrawable = (TaskDrawable) drawable;
				return downloadedDrawable.getTask();
			}
		}

		return null;
	}

	protected abstract BitmapDrawable processBitmap(Object key, int maxWidth,
			int maxHeight, LoadTaskBase task, boolean mCache,
			boolean useCached, boolean checkOnly);

	/**
	 * With crossFade set and noCross false, fades from a transparent layer over 200 ms; otherwise
	 * sets the drawable only when it is a BitmapDrawable with a non-null bitmap. A non-null bm
	 * becomes the view background in both cases.
	 */
	void setImageFaded(ImageView imageView, Drawable drawable, Bitmap bm,
			boolean noCross) {
		if (imageView != null) {
			if (crossFade && !noCross) {
				final TransitionDrawable td = new TransitionDrawable(
						new Drawable[] {
								new ColorDrawable(
										android.R.color.transparent), drawable });
				// Set background to loading bitmap
				if (bm != null)
					imageView.setBackgroundDrawable(new BitmapDrawable(
							resources, bm));

				imageView.setImageDrawable(td);
				td.startTransition(200);
			} else {
				if (bm != null)
					imageView.setBackgroundDrawable(new BitmapDrawable(
							resources, bm));

				if (drawable != null && drawable instanceof BitmapDrawable
						&& ((BitmapDrawable) drawable).getBitmap() != null)
					imageView.setImageDrawable(drawable);
			}
		}
	}

	public final void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!this.pauseWork) {
				// Wakes tasks blocked in decodeImage so they re-check the flag.
				pauseLock.notifyAll();
			}
		}
	}

	protected void openCache() {
		if (memoryCache != null)
			memoryCache.open();
	}

	protected void flushCache() {
		if (memoryCache != null) {
			memoryCache.flush();
		}
	}

	protected void closeCache() {
		if (memoryCache != null) {
			memoryCache.close();
		}
	}

	protected void releaseCache() {
		if (memoryCache != null) {
			memoryCache.release();
			// Nulling the shared field makes later lookups in every loader miss until initCache
			// runs again.
			memoryCache = null;
		}
	}

	/**
	 * Values that CommandTask switches on.
	 */
	static final int FLAG_CACHE_FLUSH = 0;
	static final int FLAG_CACHE_INIT = 1;
	static final int FLAG_CACHE_CLOSE = 2;
	static final int FLAG_CACHE_RELEASE = 3;

	protected final void releaseCacheAsync() {
		new CommandTask(this).execute(FLAG_CACHE_RELEASE);
	}

	/**
	 * Makes running tasks bail out, closes the cache in the background, and drops loads that are
	 * still queued on the executor; the cast requires that executor to be a ThreadPoolExecutor.
	 */
	public final void pauseLoads() {
		setExitTasksEarly(true);
		CommandTask task = new CommandTask(this);
		task.execute(FLAG_CACHE_CLOSE);
		BlockingQueue queue = ((ThreadPoolExecutor) LoadTaskBase.executor)
				.getQueue();
		queue.clear();
	}

	public final void resumeLoads() {
		setExitTasksEarly(false);
	}

}
