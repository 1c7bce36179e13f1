package com.calvoria.music.view;

import android.widget.TextView;

/**
 * Caches the name and count views of one playlist row.
 */
final class PlaylistViewHolder {
	TextView nameView;

	TextView countView;

	final PlaylistAdapter adapter;

	private PlaylistViewHolder(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored and only forwards to the private constructor.
	 */
	PlaylistViewHolder(PlaylistAdapter adapter, byte unused) {
		this(adapter);
	}
}
