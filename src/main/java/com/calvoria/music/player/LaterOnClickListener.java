package com.calvoria.music.player;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calvoria.music.storage.AppUtils;

/**
 * Negative button for an optional update. Saving "show_time" starts the wait that ShowUpdateDialog
 * checks before showing the dialog again.
 */
final class LaterOnClickListener implements DialogInterface.OnClickListener {

    /**
     * Called when the dialog button has been clicked.
     * Dismisses the dialog and saves the current time as the last show time.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("show_time", AppUtils.getCurrentDate());
        editor.commit();
    }

    LaterOnClickListener(final UpdateChecker updateChecker, final SharedPreferences preferences) {
        this.owner = updateChecker;
        this.preferences = preferences;
    }

    final UpdateChecker owner;
    private final SharedPreferences preferences;
}
