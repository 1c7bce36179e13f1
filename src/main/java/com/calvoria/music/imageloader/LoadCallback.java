/*
 * Gets the result of loadImage: the requested key and its drawable, or null on cancel or failure.
 */
package com.calvoria.music.imageloader;

import android.graphics.drawable.BitmapDrawable;

public interface LoadCallback {
	public void onImageLoaded(Object data, BitmapDrawable bitmapDrawable);
}
