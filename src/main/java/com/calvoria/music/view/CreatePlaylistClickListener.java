/*
 * On a tap of the create-playlist header, opens the playlist creation screen and dismisses the
 * add-to-playlist dialog. It passes both the single song and the song list from the builder; the
 * constructor the builder was made with leaves one of them null.
 */
package com.calvoria.music.view;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.activity.CreatePlayListActivity;

final class CreatePlaylistClickListener implements View.OnClickListener {
	final AddToPlaylistDialogBuilder owner;

	private final PlaylistDialog dialog;

	CreatePlaylistClickListener(final AddToPlaylistDialogBuilder owner,
			PlaylistDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.owner.context, CreatePlayListActivity.class);
		intent.putExtra("music_entity", this.owner.entity);
		intent.putParcelableArrayListExtra("music_entity_list", this.owner.entities);
		this.owner.context.startActivity(intent);
		this.dialog.dismiss();
	}
}
