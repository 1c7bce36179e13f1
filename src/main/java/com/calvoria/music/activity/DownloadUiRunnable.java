/*
 * Runs on the UI thread after DownloadRefreshRunnable and binds the rebuilt adapter, reaching the
 * activity through its owner.
 */
package com.calvoria.music.activity;

final class DownloadUiRunnable implements Runnable {

    public final void run() {
        owner.activity.bindAdapter();
    }

    DownloadUiRunnable(DownloadRefreshRunnable downloadrefreshrunnable) {
        super();
        owner = downloadrefreshrunnable;
    }

    final DownloadRefreshRunnable owner;
}
