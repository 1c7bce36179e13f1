/*
 * Turns hardware media-button broadcasts into calls on the shared MusicPlayer. Each key acts when
 * it is released. Play-type keys restart the player's current entity, while stop, next, previous
 * and pause map straight to player calls.
 */
package com.calvoria.music.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Devices below API 14 ignore every broadcast.
        if (Build.VERSION.SDK_INT >= 14) {
            String action = intent.getAction();
            // Only MEDIA_BUTTON broadcasts pass; noisy-audio and all other actions are ignored.
            if (!"android.media.AUDIO_BECOMING_NOISY".equals(action) && "android.intent.action.MEDIA_BUTTON".equals(action)) {
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                MusicPlayer instance = MusicPlayer.getInstance();
                // Without a key event or a player instance there is nothing to control.
                if (keyEvent != null && instance != null) {
                    int keyCode = keyEvent.getKeyCode();
                    // Acting only on key release means a press-and-release pair triggers one
                    // action, not two.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        MusicEntity current;
                        switch (keyCode) {
                            // Headset hook and play/pause toggle: pause if playing, otherwise
                            // restart the current entity when there is one.
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                if (!instance.isPlaying()) {
                                    current = instance.getCurrentEntity();
                                    if (current != null) {
                                        instance.startEntity(current);
                                    }
                                } else {
                                    instance.pause();
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                                instance.stop();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                                instance.playNext();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                instance.playPrevious();
                                break;
                            // Play alone never pauses and does nothing when already playing; pause
                            // below likewise calls pause without checking the state.
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                if (!instance.isPlaying()) {
                                    current = instance.getCurrentEntity();
                                    if (current != null) {
                                        instance.startEntity(current);
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                instance.pause();
                        }
                    }
                }
            }
        }
    }
}
