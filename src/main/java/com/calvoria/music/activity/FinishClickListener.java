/*
 * Click listener that closes CreatePlayListActivity without saving, whatever view was clicked.
 */
package com.calvoria.music.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    FinishClickListener(CreatePlayListActivity createplaylistactivity) {
        activity = createplaylistactivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }

    final CreatePlayListActivity activity;
}
