/*
 * Click handler for the mini player bar's body: it opens the full player screen from the bar's
 * activity; the bar's buttons have their own handler.
 */
package com.calvoria.music.media;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.activity.MediaPlayerActivity;

final class MiniPlayerClickListener implements View.OnClickListener{

    final MiniPlayerBar miniPlayer;
    
    MiniPlayerClickListener(MiniPlayerBar miniPlayer) {
        this.miniPlayer = miniPlayer;
    }
    
    @Override
    public final void onClick(View v) {
        miniPlayer.activity.startActivity(new Intent(miniPlayer.activity, MediaPlayerActivity.class));
    }
}
