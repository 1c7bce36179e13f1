/*
 * Positive button of the local-music delete dialog. When pressed it deletes the song through
 * MediaUtil, removes its row from the adapter's list, collapses any open operation panel, redraws
 * the list and closes the dialog.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.content.DialogInterface;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.MediaUtil;

/**
 * Listener for delete confirmation dialog.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final LocalMusicAdapter adapter;
    private final Context context;
    private final MusicEntity entity;
    private final int position;

    DeleteConfirmListener(LocalMusicAdapter adapter, Context context,
            MusicEntity entity, int position) {
        this.adapter = adapter;
        this.context = context;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The media file is deleted before the row goes. Position is the index captured when
        // createDeleteDialog built the dialog, and removing it shifts every later row down by one.
        MediaUtil.deleteMusic(context, entity);
        adapter.musicList.remove(position);
        adapter.selectedPosition = -1;
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
