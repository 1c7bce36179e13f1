/*
 * Scroll listener marker for SingerDetailFragment's scroll view; it only stores the fragment it is
 * given.
 */
package com.calvoria.music.fragment;

import com.calvoria.music.view.Marker;

final class SingerDetailScrollListener implements Marker {
	final SingerDetailFragment fragment;
	SingerDetailScrollListener(SingerDetailFragment ref) {
		fragment = ref;
	}
}
