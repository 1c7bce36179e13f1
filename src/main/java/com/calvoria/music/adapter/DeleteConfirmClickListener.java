/*
 * Positive button for the singer delete dialog: it deletes every song of the singer through
 * MediaUtil, then removes the singer at the stored position from the adapter's list. Finally it
 * collapses the panel and redraws.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.calvoria.music.entity.MusicCategory;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.MediaUtil;

import java.util.Iterator;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

	final LocalSingerAdapter adapter;
	private final MusicCategory singer;
	private final Context context;
	private final int position;

	DeleteConfirmClickListener(LocalSingerAdapter adapter, MusicCategory singer, Context ctx, int pos) {
		super();
		this.adapter = adapter;
		this.singer = singer;
		context = ctx;
		position = pos;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MusicEntity e;
		// deleteMusic sits in the loop's update clause, so it runs once for each song right after
		// next returns it.
		for (Iterator<MusicEntity> iterator = singer.getMusicList().iterator(); iterator.hasNext(); MediaUtil.deleteMusic(this.context,
				e)) {
			e = (MusicEntity) iterator.next();
		}

		// Removal uses the index saved when the dialog was built, so the list must keep the same
		// order while the dialog is open.
		adapter.singers.remove(position);
		adapter.selectedPosition = -1;
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
