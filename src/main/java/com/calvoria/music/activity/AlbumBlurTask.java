/*
 * Blurs one cover bitmap off the UI thread and fades the result into the player's blurred
 * background view. The caller passes a single Bitmap to execute; doInBackground uses only element
 * 0, and onPostExecute runs on the UI thread with the blurred copy.
 */
package com.calvoria.music.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;

import com.calvoria.music.storage.BitmapUtil;

final class AlbumBlurTask extends AsyncTask {

    protected final Object doInBackground(Object aobj[]) {
        return BitmapUtil.blurBitmap(((Bitmap[])aobj)[0]);
    }

    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap)obj;
        // A null result from blurBitmap leaves the previous background in place.
        if (bitmap != null)
        {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Layer 0 is transparent and layer 1 is the blur, so startTransition(200) cross-fades
            // from nothing to the blurred image over 200 ms.
            TransitionDrawable transitiondrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(android.graphics.Color.TRANSPARENT), drawable
            });
            activity.blurBackground.setImageDrawable(transitiondrawable);
            transitiondrawable.startTransition(200);
        }
    }

    AlbumBlurTask(MediaPlayerActivity mediaplayeractivity) {
        super();
        activity = mediaplayeractivity;
    }

    final MediaPlayerActivity activity;
}
