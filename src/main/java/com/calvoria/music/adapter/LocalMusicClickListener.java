/*
 * Turns a tap on a local music row into a player command. It looks up the song by the position
 * that getView stored as the row's view id.
 */
package com.calvoria.music.adapter;

import android.view.View;

import com.calvoria.music.entity.MusicEntity;

/**
 * Listener for local music item click.
 */
final class LocalMusicClickListener implements View.OnClickListener {

    final LocalMusicAdapter adapter;

    LocalMusicClickListener(LocalMusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int position = v.getId();
        MusicEntity item = (MusicEntity) adapter.musicList.get(position);
        // A stopped song first sets the whole list, with launchIntent, as the playlist and then
        // starts. A playing song pauses. A paused song is passed to startEntity again. Loading and
        // any other state ignore the tap.
        switch (item.getPlayState()) {
        case INIT_STATE:
            adapter.playerManager.setPlaylist(adapter.musicList, adapter.launchIntent);
            adapter.playerManager.startEntity(item);
            break;

        case PLAY_STATE:
            adapter.playerManager.pause();
            break;

        case PAUSE_STATE:
            adapter.playerManager.startEntity(item);
            break;

        default:
            break;
        }
    }
}
