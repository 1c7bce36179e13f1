/*
 * Blurs one cover bitmap off the UI thread for the play queue screen and fades it into that
 * screen's blurred background. execute takes one Bitmap of which only element 0 is used, and
 * onPostExecute runs on the UI thread.
 */
package com.calvoria.music.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;

import com.calvoria.music.storage.BitmapUtil;

final class QueueBlurTask extends AsyncTask {

    protected final Object doInBackground(Object aobj[]) {
        return BitmapUtil.blurBitmap(((Bitmap[])aobj)[0]);
    }

    protected final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap)obj;
        // A null blur result leaves the previous background as it is.
        if (bitmap != null)
        {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // The transparent layer comes first and the blur second, so startTransition(200) fades
            // the blur in over 200 ms.
            TransitionDrawable transitiondrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(android.graphics.Color.TRANSPARENT), drawable
            });
            activity.blurBackground.setImageDrawable(transitiondrawable);
            transitiondrawable.startTransition(200);
        }
    }

    QueueBlurTask(PlayQueueActivity playqueueactivity) {
        super();
        activity = playqueueactivity;
    }

    final PlayQueueActivity activity;
}
