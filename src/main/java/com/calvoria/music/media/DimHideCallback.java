/*
 * Dismiss callback given to the playlist panel: it fades the mini player's dim background out and
 * removes it from the layout.
 */
package com.calvoria.music.media;

import android.view.View;

final class DimHideCallback implements StartCallback{
    
    final MiniPlayerBar miniPlayer;
    
    DimHideCallback(MiniPlayerBar miniPlayer) {
        this.miniPlayer = miniPlayer;
    }
    
    @Override
    public final void onStart() {
        miniPlayer.dimLayout.startAnimation(miniPlayer.fadeOutAnimation);
        miniPlayer.dimLayout.setVisibility(View.GONE);
    }
}
