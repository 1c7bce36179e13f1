/*
 * Decodes one image in the background for either a weakly held ImageView or a LoadCallback.
 * decodeImage records the key, waits while the loader is paused, and then either tries the memory
 * cache before calling processBitmap or calls processBitmap directly, depending on params[1]. On
 * the main thread the result is dropped if the task was cancelled or the loader is exiting. A view
 * only receives the result if it still points back to this task. Both onPostExecute and
 * onCancelled remove the pendingTasks entry and clear the key.
 */
package com.calvoria.music.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class LoadImageTask extends LoadTaskBase {

	private int width;
	private int height;
	private boolean useCache;
	/**
	 * Held weakly so the task never keeps a view alive; null for callback loads.
	 */
	private final WeakReference imageViewRef;
	/**
	 * Always null as set by the constructors, so setImageFaded never gets a background bitmap from
	 * here.
	 */
	private final Bitmap bitmap;
	private LoadCallback listener;
	/**
	 * Set from params[0] on the background thread, then read and cleared on the main thread.
	 */
	Object key;
	final ImageLoaderBase imageLoader;

	@Override
	protected final Object doInBackground(Object... params) {
		return decodeImage(params);
	}

	@Override
	protected final void onPostExecute(Object value) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) value;

		// A result is also thrown away when the loader is exiting early, even if this task itself
		// was not cancelled.
		boolean isCanceled = isCancelled() || imageLoader.exitTasksEarly;
		if (isCanceled)
			bitmapDrawable = null;

		// The view path is taken only when no listener was given.
		if (listener == null && imageViewRef != null) {
			final ImageView imageView = getAttachedView();
			if (bitmapDrawable != null && imageView != null) {
				imageLoader.setImageFaded(imageView, bitmapDrawable,
						bitmap, false);
			}
		} else if (listener != null) {
			if (bitmapDrawable != null)
				listener.onImageLoaded(key, bitmapDrawable);
			else
				listener.onImageLoaded(key, null);
		}

		// loadImage put the entry under String.valueOf(data), so it is removed by that form.
		if (imageLoader.pendingTasks != null && key != null)
			imageLoader.pendingTasks.remove(String.valueOf(key));
		key = null;
	}

	@Override
	protected final void onCancelled(Object value) {
		super.onCancelled(value);

		// Wakes threads waiting on pauseLock so they re-check the pause and cancel flags.
		synchronized (imageLoader.pauseLock) {
			imageLoader.pauseLock.notifyAll();
		}

		if (listener != null) {
			listener.onImageLoaded(key, null);
			listener = null;
		}
		if (imageLoader.pendingTasks != null && key != null)
			imageLoader.pendingTasks.remove(String.valueOf(key));
		key = null;
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// The cast works only because publishProgress receives an actual Integer[] array.
		final Integer[] vals = (Integer[]) values;
		super.onProgressUpdate(vals);

		// Progress is read but not passed on to the callback
		if (listener != null) {
			vals[0].intValue();
		}
	}

	public LoadImageTask(ImageLoaderBase loader, ImageView imageView,
			int maxWidth, int maxHeight, boolean mCache) {
		imageLoader = loader;

		if (imageView != null)
			imageViewRef = new WeakReference(imageView);
		else
			imageViewRef = null;
		this.height = maxHeight;
		this.width = maxWidth;
		this.bitmap = null;
		this.useCache = mCache;
	}

	/**
	 * Callback loads have no view and never use the cache flag.
	 */
	public LoadImageTask(ImageLoaderBase loader, LoadCallback listener,
			int maxWidth, int maxHeight) {
		this(loader, null, maxWidth, maxHeight, false);

		if (listener != null)
			this.listener = listener;
		else
			this.listener = null;
	}

	private BitmapDrawable decodeImage(Object... params) {
		key = params[0];
		String dataString = String.valueOf(key);
		BitmapDrawable value = null;

		// Wait here if work is paused and the task is not cancelled
		synchronized (imageLoader.pauseLock) {
			// The loop re-checks the flags after each wakeup; an interrupt is ignored and waiting
			// goes on.
			while (imageLoader.pauseWork && !isCancelled()) {
				try {
					imageLoader.pauseLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// True unless params[1] is a non-null false: {data, true, false} gives true, {data, null}
		// gives true, {data, false, x} gives false.
		Boolean checkCacheOnly = params[1] != null
				&& !(Boolean) params[1] ? false : true;

		if (checkCacheOnly) {
			// Read once, since releaseCache may null the shared field on another thread.
			MemoryCache cache = ImageLoaderBase.memoryCache;

			// For view loads, work happens only while the view still points to this task.
			if (imageViewRef != null) {
				if (cache != null && !isCancelled()
						&& getAttachedView() != null
						&& !imageLoader.exitTasksEarly) {
					value = cache.get(dataString, width, height);
				}
			} else {
				if (cache != null && !isCancelled()
						&& !imageLoader.exitTasksEarly) {
					value = cache.get(dataString, width, height);
					if (value != null && value.getBitmap() != null
							&& listener != null) {
						// A cache hit for a callback load reports 100 as progress.
						publishProgress(new Integer[] { 100 });
					}
				}
			}

			if (imageViewRef != null) {
				if (value == null && !isCancelled() && getAttachedView() != null
						&& !imageLoader.exitTasksEarly) {
					// View loads pass null as the task and callback loads pass this; both ask
					// processBitmap to use cached data.
					value = imageLoader.processBitmap(params[0], width, height, null,useCache, true, false);
				}
			} else {
				if (value == null && !isCancelled()
						&& !imageLoader.exitTasksEarly) {
					value = imageLoader.processBitmap(params[0], width, height,this,useCache, true, false);
				}
			}

		} else {
			// In this branch params[2] must be a non-null Boolean, or unboxing throws.
			boolean checkCacheOnlyBefore = (Boolean) params[2];
			if (imageViewRef != null) {
				if (!isCancelled() && getAttachedView() != null
						&& !imageLoader.exitTasksEarly) {
					value = imageLoader.processBitmap(params[0], width, height, null,
							useCache, false, checkCacheOnlyBefore);
				}
			} else {
				if (!isCancelled() && !imageLoader.exitTasksEarly) {

					value = imageLoader.processBitmap(params[0], width, height,
							this, useCache, false, checkCacheOnlyBefore);
				}
			}

		}
		return value;
	}

	/**
	 * Returns the view only while its current drawable links back to this task. If the ref was
	 * cleared, or a newer load replaced the TaskDrawable, for example in a recycled list row, it
	 * returns null and the result is dropped. Callers must first check that imageViewRef is
	 * non-null.
	 */
	private ImageView getAttachedView() {
		final ImageView imageView = (ImageView) imageViewRef.get();
		final LoadImageTask task = ImageLoaderBase.getLoadTask(imageView);
		if (this == task)
			return imageView;
		else
			return null;
	}

}
