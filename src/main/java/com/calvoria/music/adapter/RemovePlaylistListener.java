/*
 * The database finds the playlist by the section's type value. The adapter's list and selection
 * are then changed in place before the list is redrawn.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.ResultSection;

/**
 * Positive button of the delete dialog: deletes the playlist and its songs, then drops its row.
 */
final class RemovePlaylistListener implements DialogInterface.OnClickListener {

    final PlaylistAdapter adapter;
    private final Context context;
    private final ResultSection section;

    RemovePlaylistListener(PlaylistAdapter adapter, Context context, ResultSection section) {
        this.adapter = adapter;
        this.context = context;
        this.section = section;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MusicDao.deletePlayList(context, section.getSectionType());
        adapter.playlists.remove(section);
        // The removed row's position no longer points at the same item, so the selection is
        // cleared.
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
