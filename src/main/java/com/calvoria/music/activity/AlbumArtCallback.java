/*
 * Receives a loaded cover image for the player screen, shows it in the singer image view, and
 * hands the same bitmap to AlbumBlurTask so the blurred backdrop follows the cover.
 */
package com.calvoria.music.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.calvoria.music.R;
import com.calvoria.music.imageloader.LoadCallback;

final class AlbumArtCallback implements LoadCallback {

    public final void onImageLoaded(Object obj, BitmapDrawable bitmapdrawable) {
        // The first argument is not used; a missing drawable or an already recycled bitmap leaves
        // the current views untouched, since a recycled bitmap can be neither drawn nor blurred.
        if (bitmapdrawable == null) {
            return;
        }
        Bitmap bitmap = bitmapdrawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        } else {
            activity.singerImage.setImageDrawable(bitmapdrawable);
        	activity.singerImage.setBackgroundResource(R.drawable.finder_bg_player);
            (new AlbumBlurTask(activity)).execute(new Bitmap[] {
                bitmap
            });
            return;
        }
    }

    AlbumArtCallback(MediaPlayerActivity mediaplayeractivity) {
        super();
        activity = mediaplayeractivity;
    }

    final MediaPlayerActivity activity;
}
