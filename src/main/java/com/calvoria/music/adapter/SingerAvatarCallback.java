/*
 * Puts a loaded singer avatar into the row's image view, or falls back to the default avatar. The
 * cacheKey argument is not used.
 */
package com.calvoria.music.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.calvoria.music.R;
import com.calvoria.music.imageloader.LoadCallback;

/**
 * Callback for singer avatar image loading.
 */
final class SingerAvatarCallback implements LoadCallback {

    final SingerAdapter adapter;
    private final SingerItemHolder holder;

    SingerAvatarCallback(SingerAdapter adapter, SingerItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Object cacheKey, BitmapDrawable drawable) {
        // The drawable is used only when its bitmap exists and has not been recycled. A null
        // drawable, a null bitmap or a recycled bitmap all lead to avatar_default_124.
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.avatarView.setImageDrawable(drawable);
                return;
            }
        }
        holder.avatarView.setImageResource(R.drawable.avatar_default_124);
    }
}
