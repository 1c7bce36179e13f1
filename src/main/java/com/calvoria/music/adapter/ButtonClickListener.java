/*
 * Shared click handler for the four buttons in each singer row of LocalSingerAdapter. It tells the
 * buttons apart by view id and finds the row through the Integer position that getView tags on
 * each button. More expands or collapses the row's action panel, play starts or pauses that
 * singer's songs, add opens the add-to-playlist dialog, and delete asks for confirmation before
 * removing the singer.
 */
package com.calvoria.music.adapter;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.activity.LocalMusicActivity;
import com.calvoria.music.entity.MusicCategory;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.view.AddToPlaylistDialogBuilder;
import com.calvoria.music.view.PlaylistDialog;

final class ButtonClickListener implements android.view.View.OnClickListener {
	final LocalSingerAdapter adapter;
	ButtonClickListener(LocalSingerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int position = ((Integer) v.getTag()).intValue();
		MusicCategory singer = (MusicCategory) adapter.getItem(position);
		
		switch (v.getId()) {
		case (R.id.more_iv):
			// Pressing more on the open row closes it (-1); on any other row it opens that one
			// instead, so at most one panel is open.
			if (position == adapter.selectedPosition) {
				adapter.selectedPosition = -1;
			} else {
				adapter.selectedPosition = position;
			}
			adapter.notifyDataSetChanged();
			// 如果点击的是最后一个view，调用setSelection.展开的时候能看到顶部部分
			if ((adapter.listView != null) && (position == (adapter.singers.size() - 1))) {
				adapter.listView.setSelection(position);
			}
			break;

		case (R.id.local_play_iv):
			if ((singer != null) && (singer.getMusicList() != null) && !singer.getMusicList().isEmpty()) {
				// The player's playlist is replaced with this singer's songs on every press, even
				// when the current track already belongs to them.
				adapter.player.setPlaylist(singer.getMusicList(),
						new Intent(adapter.context.getApplicationContext(), LocalMusicActivity.class));
				MusicEntity entity = adapter.player.getCurrentEntity();
				// If the current track is one of this singer's songs, the button toggles it: while
				// playing it pauses, otherwise it starts that same track. If not, playback begins
				// at the singer's first song.
				if ((entity != null) && singer.getMusicList().contains(entity)) {
					if (adapter.player.isPlaying()) {
						adapter.player.pause();
					} else {
						adapter.player.startEntity(entity);
					}
				} else {
					adapter.player.startEntity((MusicEntity) singer.getMusicList().get(0));
				}
			}
			break;

		case (R.id.local_add_iv):
			// The builder's show returns the dialog, which is then set to cancel on outside
			// touches and shown again; the row's panel is closed right away.
			PlaylistDialog dialog = (new AddToPlaylistDialogBuilder(new PlaylistDialog(adapter.context), adapter.context,
					singer.getMusicList())).show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			adapter.selectedPosition = -1;
			adapter.notifyDataSetChanged();
			break;

		case (R.id.local_delete_iv):

			// The dialog comes from createDeleteDialog with the app name as its title; the panel
			// stays open until the user answers.
			adapter.createDeleteDialog(adapter.context, adapter.context.getResources().getString(R.string.app_name),
					adapter.context.getResources().getString(R.string.remove_singer_promot), position).show();
			break;
			
		}
	}
}
