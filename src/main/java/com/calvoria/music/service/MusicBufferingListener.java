/*
 * Receives MediaPlayer buffering-progress callbacks for a MusicPlayer, whose reference it keeps in
 * owner; the callback body takes no action.
 */
package com.calvoria.music.service;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;

final class MusicBufferingListener implements OnBufferingUpdateListener {

    final MusicPlayer owner;

    MusicBufferingListener(MusicPlayer musicPlayer) {
        owner = musicPlayer;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
