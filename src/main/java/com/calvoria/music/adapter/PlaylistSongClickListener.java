/*
 * Handles a tap on a whole playlist row. The list index comes from the row view's id, which
 * getView sets to the position. A song in INIT_STATE makes musicList the player's playlist and
 * starts it, a playing song is paused, and a paused song is started again.
 */
package com.calvoria.music.adapter;

import android.view.View;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.stats.ActionLogger;

final class PlaylistSongClickListener implements View.OnClickListener 
{

    PlaylistSongClickListener(PlaylistSongAdapter adapter)
    {
    	owner = adapter;
    }
    @Override
    public final void onClick(View convertView)
    {
		int position = convertView.getId();
		MusicEntity entity = (MusicEntity) owner.musicList.get(position);
		switch (entity.getPlayState())
		{
		case INIT_STATE: 
			owner.player.setPlaylist(owner.musicList, owner.pendingIntent);
			owner.player.startEntity(entity);
			ActionLogger.log("3");
			break;
		case PLAY_STATE: 
			owner.player.pause();
			break;
		case PAUSE_STATE:
			owner.player.startEntity(entity); 
			break;
		// LOADING_STATE and any other state fall through here, so a tap on such a row does
		// nothing.
		default:
			break;
		}
	}

    private PlaylistSongAdapter owner;
}
