package com.calvoria.music.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.calvoria.music.imageloader.LoadCallback;

/**
 * Blurs the loaded cover into the queue screen's background.
 */
final class CoverImageCallback implements LoadCallback {

    public final void onImageLoaded(Object obj, BitmapDrawable bitmapdrawable) {
        // With no drawable there is nothing to blur, so the background is left as it was.
        if (bitmapdrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapdrawable.getBitmap();
        // A recycled bitmap cannot be blurred, so it is skipped like a missing one.
        if (bitmap != null && !bitmap.isRecycled()) {
            (new QueueBlurTask(activity)).execute(new Bitmap[] {
                bitmap
            });
        }
    }

    CoverImageCallback(PlayQueueActivity playqueueactivity) {
        super();
        activity = playqueueactivity;
    }

    /**
     * The screen whose background the blur task updates; the obj argument of onImageLoaded is not
     * used.
     */
    final PlayQueueActivity activity;
}
