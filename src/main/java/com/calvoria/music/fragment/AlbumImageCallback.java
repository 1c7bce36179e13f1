/*
 * Receives the album cover loaded by ImageLoader, shows it as the avatar, and starts a BlurTask on
 * the same bitmap so a blurred copy fills the header background.
 */
package com.calvoria.music.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.calvoria.music.imageloader.LoadCallback;

final class AlbumImageCallback implements LoadCallback {
	final SingerAlbumFragment owner;

	public final void onImageLoaded(Object obj, BitmapDrawable bitmapdrawable) {
		if (bitmapdrawable != null) {
			Bitmap basebitmap = bitmapdrawable.getBitmap();
			// Null or recycled bitmaps are skipped, because a recycled bitmap cannot be drawn or
			// blurred.
			if (basebitmap != null && !basebitmap.isRecycled()) {
				owner.avatar.setImageDrawable(bitmapdrawable);
				(new BlurTask(owner))
						.execute(new Bitmap[] { bitmapdrawable.getBitmap() });
			}
		}
	}

	AlbumImageCallback(SingerAlbumFragment fragment) {
		super();
		this.owner = fragment;
	}
}
