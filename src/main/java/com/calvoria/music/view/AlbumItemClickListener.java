/*
 * Passes a tap on an album grid cell to the owner's openAlbum, ignoring taps while the albums list
 * is null or beyond its end.
 */
package com.calvoria.music.view;

import android.view.View;
import android.widget.AdapterView;

import com.calvoria.music.entity.AlbumItem;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumSearchView owner;

	AlbumItemClickListener(AlbumSearchView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (this.owner.albums != null && this.owner.albums.size() > position) {
			AlbumItem album = (AlbumItem) this.owner.albums.get(position);
			this.owner.openAlbum(album);
		}
	}
}
