/*
 * Key listener on the playlist's list view: the back key hides the panel while it is shown and is
 * consumed; every other key passes through.
 */
package com.calvoria.music.media;

import android.view.KeyEvent;
import android.view.View;

final class PlaylistKeyListener implements View.OnKeyListener{
    
    final PlaylistPanel playlistPanel;
    
    PlaylistKeyListener(PlaylistPanel playlistPanel) {
        this.playlistPanel = playlistPanel;
    }
    
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && playlistPanel.isShown()) {
            playlistPanel.hide();
            return true;
        }
        return false;
    }
}
