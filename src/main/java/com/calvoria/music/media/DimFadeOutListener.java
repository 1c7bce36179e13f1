/*
 * Only onAnimationEnd acts: it reaches into the MiniPlayerBar passed at construction and hides
 * that bar's dimLayout, so the listener must be built with the bar that owns the animated layer.
 */
package com.calvoria.music.media;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the dim layer gone once its fade-out ends.
 */
final class DimFadeOutListener implements Animation.AnimationListener {

    final MiniPlayerBar miniPlayer;

    DimFadeOutListener(MiniPlayerBar miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        miniPlayer.dimLayout.setVisibility(View.GONE);
    }
}
