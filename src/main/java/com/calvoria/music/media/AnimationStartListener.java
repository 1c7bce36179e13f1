/*
 * Adapts Android's animation listener interface to the single-method StartCallback: only the start
 * event reaches the callback, while repeat and end events are ignored.
 */
package com.calvoria.music.media;

import android.view.animation.Animation;

final class AnimationStartListener implements Animation.AnimationListener {
    private final StartCallback startCallback;
    final PlaylistPanel host;

    AnimationStartListener(PlaylistPanel host, StartCallback callback) {
        this.host = host;
        this.startCallback = callback;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.startCallback.onStart();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
