/*
 * Blurs an album cover off the main thread and fades the blurred bitmap into the fragment's blur
 * background.
 */
package com.calvoria.music.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;

import com.calvoria.music.storage.BitmapUtil;

final class BlurTask extends AsyncTask {
    final SingerAlbumFragment owner;
	
    protected final Object doInBackground(Object aobj[]) {
        // Only the first bitmap of the arguments is blurred.
        return BitmapUtil.blurBitmap(((Bitmap[])aobj)[0]);
    }
    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap)obj;
        // A null blur result leaves the background as it was.
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            // Starts from a transparent layer so the blur fades in over 200 ms instead of
            // appearing at once.
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(android.graphics.Color.TRANSPARENT), bd});
                owner.blurBackground.setImageDrawable(td);
                td.startTransition(200);
                return;
        } else {
            return;
        }
    }

    BlurTask(SingerAlbumFragment fragment) {
        super();
        this.owner = fragment;
    }
}
