/*
 * Image-load callback for a singer row's cover: a usable bitmap is shown, while a null drawable, a
 * null bitmap or a recycled bitmap falls back to the default singer image.
 */
package com.calvoria.music.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.calvoria.music.R;
import com.calvoria.music.imageloader.LoadCallback;

final class CoverLoadCallback implements LoadCallback {
	private final SingerViewHolder holder;
	final LocalSingerAdapter adapter;

	CoverLoadCallback(LocalSingerAdapter adapter, SingerViewHolder singerViewHolder) {
		super();
		this.adapter = adapter;
		holder = singerViewHolder;
	}

	@Override
	public final void onImageLoaded(Object obj, BitmapDrawable drawable) {
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			// A recycled bitmap can no longer be drawn, so it is treated like a failed load.
			if ((bitmap != null) && !bitmap.isRecycled()) {
				holder.coverView.setImageDrawable(drawable);
				return;
			}
		}
		holder.coverView.setImageResource(R.drawable.search_singer_default);
	}
}
