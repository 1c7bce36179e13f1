/*
 * Runnable posted with a delay to re-enable a view that was disabled while the playlist panel's
 * hide animation runs.
 */
package com.calvoria.music.media;

import android.view.View;

final class EnableViewTask implements Runnable{
    
    final PlaylistPanel playlistPanel;
    
    private final View view;
    
    EnableViewTask(PlaylistPanel playlistPanel, View view) {
        this.playlistPanel = playlistPanel;
        this.view = view;
    }
    
    @Override
    public final void run() {
        view.setEnabled(true);
    }
}
