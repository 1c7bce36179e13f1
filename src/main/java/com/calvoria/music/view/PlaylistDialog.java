/*
 * Dialog that loads the playlists from MusicDao when built; the one-argument form also fills each
 * playlist with its songs, while the form taking a flag uses the Dialog style and loads only the
 * lists.
 */
package com.calvoria.music.view;

import android.app.Dialog;
import android.content.Context;

import com.calvoria.music.R;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.ResultSection;

import java.util.List;

public final class PlaylistDialog extends Dialog {

	List dataList;

	public PlaylistDialog(Context context) {
		super(context);
		dataList = MusicDao.getPlayLists(context);
		// Each list gets its songs, so the rows can show how many it holds.
		for (int i = 0; dataList != null && i < dataList.size(); i++) {
			ResultSection section = (ResultSection) dataList.get(i);
			section.setItems(MusicDao.getMusicList(context, String.valueOf(section.getSectionType())));
		}
	}

	/**
	 * The flag value isn't read; choosing this overload is what matters.
	 */
	public PlaylistDialog(Context context, byte flag) {
		super(context, R.style.Dialog);
		dataList = MusicDao.getPlayLists(context);
	}
}
