/*
 * Caches a row's name and count views, so a recycled row skips its view lookups.
 */
package com.calvoria.music.view;

import android.widget.TextView;

final class PlaylistViewHolder {
	TextView nameView;

	TextView countView;

	final PlaylistAdapter adapter;

	PlaylistViewHolder(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}
}
