/*
 * Runnable that UpdateCheckCallback runs on the UI thread to build and show the update dialog from
 * the parsed AppVersionInfo. Whether the dialog shows depends on the "show_time" preference, which
 * the later and download buttons reset to the current date, unless the check asked to notify. The
 * negative button exits the app for forced updates and otherwise defers; the positive button
 * starts the download.
 */
package com.calvoria.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvoria.music.R;
import com.calvoria.music.entity.AppVersionInfo;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.view.UpdateDialogBuilder;

final class ShowUpdateDialog implements Runnable {
    /**
     * Shows the update dialog if the saved show time has expired,
     * or always when the check was requested with notifyIfLatest.
     */
    @Override
    public void run() {
        // The UpdateChecker is reached through the callback's owner and is shared with each button
        // listener.
        final UpdateChecker updateChecker = this.owner.owner;
        final Context context = this.activity;
        final AppVersionInfo info = (AppVersionInfo) this.updateInfo;
        final boolean notifyIfLatest = this.notifyIfLatest;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // && binds tighter than ||, so this reads (elapsed && info != null) || notifyIfLatest;
        // with notifyIfLatest true, the dialog shows even if the saved time has not elapsed.
        if (AppUtils.isTimeElapsed(preferences.getString("show_time", "2000-01-01 00:00:00"))
                && info != null || notifyIfLatest) {
            final UpdateDialogBuilder builder = new UpdateDialogBuilder(context);
            builder.setVersionTitle();
            builder.setTitle(info.versionNameCopy);
            builder.setTitleColor(context.getResources().getColor(R.color.update_color));
            // A forceUpdate value of 1 puts an exit button in place of the later button, so the
            // update cannot be deferred; any other value allows deferring.
            if (1 == info.forceUpdate) {
                builder.setNegativeButton(R.string.update_dialog_exit, new ExitOnClickListener(updateChecker));
            } else {
                builder.setNegativeButton(R.string.update_dialog_later, new LaterOnClickListener(updateChecker, preferences));
            }
            builder.setPositiveColor(context.getResources().getColor(R.color.moboself_update_button_color));
            builder.setPositiveButton(new DownloadOnClickListener(updateChecker, context, info, preferences));
            builder.setMessage(info.updateLogs);
            builder.create().show();
        }
    }

    ShowUpdateDialog(final UpdateCheckCallback updateCheckCallback, final Activity activity, final Object updateInfo, final boolean notifyIfLatest) {
        this.owner = updateCheckCallback;
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.notifyIfLatest = notifyIfLatest;
    }

    final UpdateCheckCallback owner;
    private final Activity activity;
    private final Object updateInfo;
    private final boolean notifyIfLatest;
}
