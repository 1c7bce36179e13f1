/*
 * Single-method callback that AnimationStartListener runs when an animation starts.
 */
package com.calvoria.music.media;

public interface StartCallback {
    void onStart();
}
