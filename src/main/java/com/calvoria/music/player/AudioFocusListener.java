/*
 * Receives audio focus changes for a MusicPlayer, but its callback body is empty, so every focus
 * change is ignored; the player reference is only stored.
 */
package com.calvoria.music.player;

import android.media.AudioManager;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(final int focusChange) {
    }

    AudioFocusListener(final MusicPlayer player) {
        super();
        this.player = player;
    }

    final MusicPlayer player;
}
