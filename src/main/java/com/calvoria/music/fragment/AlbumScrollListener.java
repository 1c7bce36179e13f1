/*
 * Drives the collapsing album header from list scrolling. On each scroll it slides the header up
 * by the scrolled distance, clamped at the fragment's offset. In step with that, it fades the
 * title in and fades the album name and avatar out. While the list is dragged or flung it pauses
 * the shared image loader.
 */
package com.calvoria.music.fragment;

import android.os.Build;
import android.widget.AbsListView;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.util.ViewProxy;

final class AlbumScrollListener implements AbsListView.OnScrollListener {
    final SingerAlbumFragment owner;

    public final void onScrollStateChanged(AbsListView abslistview, int state) {
        // Image loading resumes only once the list is idle again, so flings don't start decoding
        // pictures for rows that fly past.
        if (state == SCROLL_STATE_FLING || state == SCROLL_STATE_TOUCH_SCROLL) {
            ImageLoader loader = ImageLoader.getInstance();
            if (loader != null) {
                loader.setPauseWork(true);
            }
        } else {
        	ImageLoader loader = ImageLoader.getInstance();
            if (loader != null) {
                loader.setPauseWork(false);
            }
        }
    }

    public final void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	int position = owner.getScrollOffset();
    	if (owner.albumHeader != null) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			// max picks the smaller upward shift: with offset -300, a scroll of 120 gives
    			// -120, and a scroll of 500 stops at -300.
    			owner.albumHeader.setTranslationY(Math.max(-position, owner.offset));
    		} else {
    			ViewProxy.wrap(owner.albumHeader).setTranslationY(Math.max(-position, owner.offset));
    		}
    		if (owner.detailActivity != null) {
    			// Ratio of the scroll to the full travel, e.g. 150 over -300 gives 0.5.
    			owner.detailActivity.setTitleAlpha(Math.abs((float) position / (float)owner.offset));
    		}
    		// View.setAlpha exists only from Honeycomb on, so older devices skip the fade.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    			float alpha = Math.abs((float) position / (float)owner.offset);
    			owner.albumName.setAlpha(1-alpha);
    			owner.avatar.setAlpha(1-alpha);
    		}
    	} 
    }

    AlbumScrollListener(SingerAlbumFragment fragment) {
        super();
        owner = fragment;
    }
}
