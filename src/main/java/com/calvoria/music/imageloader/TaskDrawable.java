/*
 * Placeholder drawable that carries a weak reference to the LoadImageTask loading into the same
 * ImageView. getLoadTask reads it back to spot stale or duplicate loads, and the weak reference
 * means the drawable never keeps the task alive.
 */
package com.calvoria.music.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class TaskDrawable extends RecyclingBitmapDrawable {
	private final WeakReference taskRef;

	public TaskDrawable(Resources res, Bitmap bitmap, LoadImageTask imageWorkerTask) {
		super(res, bitmap);
		taskRef = new WeakReference(imageWorkerTask);
	}

	/**
	 * @return The task associated with this drawable.
	 */
	public final LoadImageTask getTask() {
		// Null once the task has been collected, and getLoadTask then treats the view as having no
		// task.
		return (LoadImageTask) taskRef.get();
	}
}
