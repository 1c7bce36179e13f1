package com.calvoria.music.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.calvoria.music.storage.ErrorLogger;

// Recycles its bitmap once the reference count drops to zero
public class RecyclingBitmapDrawable extends BitmapDrawable {
	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public RecyclingBitmapDrawable(Bitmap bitmap) {
		super(ImageLoader.getInstance().resources, bitmap);
	}

	private int refCount = 0;

	@Override
	public void draw(Canvas canvas) {
		// Drawing a recycled bitmap throws; catching it here keeps the view from crashing and only
		// logs it.
		try {
			super.draw(canvas);
		} catch (Exception e) {
			ErrorLogger.logError();
		}

	}

	/**
	 * Updates the reference count of the bitmap.
	 * 
	 * @param incRef
	 */
	public final void updateRefCount(boolean incRef) {
		synchronized (this) {
			if (incRef)
				++refCount;
			else
				--refCount;
		}

		// Also runs after an increment, but only recycles at zero or below, so a count that goes
		// negative still recycles.
		recycleIfUnused();
	}

	/**
	 * Recycles the bitmap when it is no longer referenced and still valid.
	 */
	private synchronized void recycleIfUnused() {
		if (refCount <= 0 && isBitmapValid()) {
			Log.d("RecyclingBitmap", "checkState,recycle");
			getBitmap().recycle();
		}
	}

	private synchronized boolean isBitmapValid() {
		final Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
