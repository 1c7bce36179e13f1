/*
 * Runnable that UpdateCheckCallback posts to the UI thread when a requested check finds no update.
 * It shows a short toast with the no-new-version string; the owner is only stored.
 */
package com.calvoria.music.player;

import android.app.Activity;
import android.widget.Toast;

import com.calvoria.music.R;

final class NoUpdateToast implements Runnable {

    @Override
    public void run() {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
    }

    NoUpdateToast(final UpdateCheckCallback updateCheckCallback, final Activity activity) {
        this.owner = updateCheckCallback;
        this.activity = activity;
    }

    final UpdateCheckCallback owner;
    private final Activity activity;
}
