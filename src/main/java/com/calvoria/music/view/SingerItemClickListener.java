/*
 * Passes a tap on a singer grid cell to the owner's openSinger, ignoring taps while the singers
 * list is null or beyond its end.
 */
package com.calvoria.music.view;

import android.view.View;
import android.widget.AdapterView;

import com.calvoria.music.entity.Singer;

final class SingerItemClickListener implements AdapterView.OnItemClickListener {
	final SingerSuggestView owner;

	SingerItemClickListener(final SingerSuggestView owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (this.owner.singers != null && this.owner.singers.size() > position) {
			Singer singer = (Singer) this.owner.singers.get(position);
			this.owner.openSinger(singer);
		}
	}
}
