/*
 * Runs once after the album header is laid out and stores in offset how far the header may slide
 * up: the negative of its height plus the title bar's height. For example, a header of 400 and a
 * title of 100 give -300.
 */
package com.calvoria.music.fragment;

import android.view.ViewTreeObserver;

final class AlbumLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SingerAlbumFragment owner;
    public final void onGlobalLayout() {
        // Unregisters itself first so later layout passes don't recompute offset.
        owner.albumHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.offset = -owner.albumHeader.getMeasuredHeight() + owner.titleReplace.getMeasuredHeight();
    }

    AlbumLayoutListener(SingerAlbumFragment fragment) {
        super();
        owner = fragment;
    }
}
