/*
 * Rebuilds the download list's adapter data, then posts a DownloadUiRunnable to the UI thread to
 * bind it, keeping that runnable in the activity's refreshTask field.
 */
package com.calvoria.music.activity;

final class DownloadRefreshRunnable implements Runnable {

    public final void run() {
        activity.initAdapter();
        activity.refreshTask = new DownloadUiRunnable(this);
        // initAdapter has already run by now; only the binding is skipped when the activity is
        // finishing.
        if (activity.isFinishing())
        {
            return;
        } else
        {
            activity.runOnUiThread(activity.refreshTask);
            return;
        }
    }

    DownloadRefreshRunnable(DownloadManagerActivity downloadmanageractivity) {
        super();
        activity = downloadmanageractivity;
    }

    final DownloadManagerActivity activity;
}
