package com.calvoria.music.player;

import android.content.DialogInterface;

/**
 * Negative button used only for a forced update, so declining the update ends the whole process.
 */
final class ExitOnClickListener implements DialogInterface.OnClickListener {
    /**
     * Called when the dialog button has been clicked.
     * Dismisses the dialog and exits the application.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        System.exit(0);
    }

    ExitOnClickListener(final UpdateChecker updateChecker) {
        this.owner = updateChecker;
    }

    final UpdateChecker owner;
}
