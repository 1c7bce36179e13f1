/*
 * Handles the four buttons on a local music row. The row position comes from the button's plain
 * tag, which getView sets. The more button toggles that row's operation panel, and the other three
 * buttons open the song menu, the delete dialog or the add-to-playlist dialog.
 */
package com.calvoria.music.adapter;

import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.view.AddToPlaylistDialogBuilder;
import com.calvoria.music.view.PlaylistDialog;

/**
 * Listener for item action buttons (more, setting, add, delete).
 */
final class ItemActionListener implements View.OnClickListener {

    final LocalMusicAdapter adapter;

    ItemActionListener(LocalMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // This reads the unkeyed tag, an Integer set on every bind. The operation panel is stored
        // under the separate R.id.tag_view key, so the two tags do not clash.
        int position = (Integer) v.getTag();
        MusicEntity item = (MusicEntity) adapter.getItem(position);
        switch (v.getId()) {
        case R.id.more_iv:
            // Tapping more on the row that is already open closes it. Example: with
            // selectedPosition 3, tapping row 3 sets it to -1, while tapping row 5 moves the open
            // panel to row 5.
            if (position == adapter.selectedPosition) {
                adapter.selectedPosition = -1;
            } else {
                adapter.selectedPosition = position;
            }
            adapter.notifyDataSetChanged();
            if (adapter.listView != null) {
                // Only the last row is scrolled into view, because its opened panel would
                // otherwise sit below the visible list. Example: with 8 songs, opening row 7 calls
                // setSelection(7).
                if (position == adapter.musicList.size() - 1) {
                    adapter.listView.setSelection(position);
                }
            }
            break;

        case R.id.local_setting_iv:
            adapter.showSongMenu(adapter.context, item);
            break;

        case R.id.local_delete_iv:
            String title = adapter.context.getResources().getString(R.string.app_name);
            String message = adapter.context.getResources()
                    .getString(R.string.remove_local_music_file);
            adapter.createDeleteDialog(adapter.context, title, message, position).show();
            break;

        case R.id.local_add_iv:
            // After the playlist dialog opens, the open panel is collapsed so the row returns to
            // its plain state.
            PlaylistDialog dialog = new AddToPlaylistDialogBuilder(
                    new PlaylistDialog(adapter.context), adapter.context, item)
                    .show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }
}
