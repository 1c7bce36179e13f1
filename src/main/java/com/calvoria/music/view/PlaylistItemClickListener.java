/*
 * Adds the builder's song or songs to the playlist section tapped in the dialog, shows a toast for
 * the result and closes the dialog.
 */
package com.calvoria.music.view;

import android.view.View;
import android.widget.AdapterView;

import com.calvoria.music.R;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.ResultSection;
import com.calvoria.music.storage.AppUtils;

import java.util.Iterator;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final AddToPlaylistDialogBuilder owner;

	private final PlaylistDialog dialog;

	PlaylistItemClickListener(AddToPlaylistDialogBuilder owner,
			PlaylistDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Taps on the header row are handled by CreatePlaylistClickListener.
		if (position != 0) {
			
			// position 0 is the "create playlist" header
			int index = position - 1;
			
			// Example: the first playlist row is at position 1 and reads dataList index 0.
			ResultSection section = (ResultSection) this.owner.host.dataList.get(index);

			if (section != null && this.owner.entity != null) {
				// The section type is stored on the song as its list position before the save, so
				// MusicDao finds the target playlist on the entity itself.
				this.owner.entity.setListPosition(section.getSectionType());
				if (MusicDao.addMusic(this.owner.context, this.owner.entity)) {
					AppUtils.showToast(this.owner.context, R.string.success);
				} else {
					AppUtils.showToast(this.owner.context, R.string.add_to_playlist_failed);
				}
			}

			if (this.owner.entities != null && !this.owner.entities.isEmpty()) {
				// The whole list gets a single toast: success if at least one song was saved,
				// failure only if every save failed. For example, three songs with one saved still
				// show success.
				boolean added = false;

				Iterator<MusicEntity> iterator = this.owner.entities
						.iterator();

				while (iterator.hasNext()) {
					MusicEntity entity = (MusicEntity) iterator.next();
					entity.setListPosition(section.getSectionType());
					if (MusicDao.addMusic(this.owner.context, entity)) {
						added = true;
					}
				}

				if (added) {
					AppUtils.showToast(this.owner.context, R.string.success);
				} else {
					AppUtils.showToast(this.owner.context, R.string.add_to_playlist_failed);
				}
			}

			// Any playlist row closes the dialog, whatever the result of the save.
			this.dialog.dismiss();
		}
	}
}
