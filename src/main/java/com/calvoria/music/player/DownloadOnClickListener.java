/*
 * Handles the positive button of the update dialog. It shows a progress dialog, then starts a
 * DownloadThread that writes the apk named after the app. It gives that thread a DownloadHandler,
 * which later dismisses the progress dialog and either opens the installer or shows an error
 * toast. Finally it stores the current date under "show_time", so the reminder timing checked by
 * ShowUpdateDialog starts again.
 */
package com.calvoria.music.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calvoria.music.R;
import com.calvoria.music.entity.AppVersionInfo;
import com.calvoria.music.storage.AppUtils;

final class DownloadOnClickListener implements DialogInterface.OnClickListener {
    /**
     * Called when the dialog button has been clicked.
     * Starts the download of the apk and saves the current time as the last show time.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final UpdateChecker updateChecker = this.owner;
        final Context context = this.context;
        final AppVersionInfo info = this.updateInfo;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.downloading));
        // Not cancelable, so the dialog stays up until DownloadHandler dismisses it on either
        // result message.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The same name goes to the thread, which writes the file, and to the handler, which
        // rebuilds the path to install it, so both must use this one value.
        final String apkName = context.getResources().getString(R.string.app_name) + ".apk";
        new DownloadThread(updateChecker, info.downloadUrl, apkName,
                new DownloadHandler(updateChecker, progressDialog, context, apkName)).start();
        dialog.dismiss();
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("show_time", AppUtils.getCurrentDate());
        // commit writes synchronously on this thread; ShowUpdateDialog reads this key to decide
        // when the dialog may appear again.
        editor.commit();
    }

    DownloadOnClickListener(final UpdateChecker updateChecker, final Context context, final AppVersionInfo updateInfo, final SharedPreferences preferences) {
        this.owner = updateChecker;
        this.context = context;
        this.updateInfo = updateInfo;
        this.preferences = preferences;
    }

    final UpdateChecker owner;
    private final Context context;
    private final AppVersionInfo updateInfo;
    private final SharedPreferences preferences;
}
