package com.calvoria.music.view;

import android.app.Dialog;
import android.content.Context;

import com.calvoria.music.R;
import com.calvoria.music.database.MusicDao;

import java.util.List;

/**
 * Playlists are loaded from MusicDao when the dialog is constructed.
 */
public final class PlaylistDialog extends Dialog {

	List dataList;

	public PlaylistDialog(Context context) {
		super(context);
		dataList = MusicDao.getPlayLists(context);
	}

	/**
	 * The byte parameter only selects this overload, which applies R.style.Dialog.
	 */
	public PlaylistDialog(Context context, byte flag) {
		super(context, R.style.Dialog);
		dataList = MusicDao.getPlayLists(context);
	}
}
