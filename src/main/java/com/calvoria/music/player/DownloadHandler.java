package com.calvoria.music.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calvoria.music.R;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.StorageUtil;

import java.io.File;

/**
 * Receives the result of DownloadThread: code 0 means the apk was saved, code 1 means the download
 * failed.
 */
final class DownloadHandler extends Handler {
    /**
     * Receives messages about when the apk has finished downloading and brings up a prompt for the user to install the apk.
     * If the apk was not downloaded correctly, it shows an error message instead.
     */
    @Override
    public void handleMessage(final Message message) {
        // The progress dialog is dismissed before either outcome, so it never stays on screen once
        // a result arrives.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (message.what) {
            case 0:
                // This must name the same file DownloadThread wrote: the default download path
                // followed by apkName.
                final Uri uri = Uri.fromFile(new File(StorageUtil.getDefaultDownloadPath() + this.apkName));
                final Intent intent = new Intent("android.intent.action.VIEW");
                // NEW_TASK lets the installer start from a context that may not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                this.context.startActivity(intent);
                break;

            case 1: AppUtils.showToast(this.context, R.string.data_load_fail); break;
        }
    }

    DownloadHandler(final UpdateChecker updateChecker, final ProgressDialog progressDialog, final Context context, final String apkName) {
        super();
        this.owner = updateChecker;
        this.progressDialog = progressDialog;
        this.context = context;
        this.apkName = apkName;
    }

    final UpdateChecker owner;
    private final ProgressDialog progressDialog;
    private final Context context;
    private final String apkName;
}
