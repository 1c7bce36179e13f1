/*
 * Redraws the owning playlist adapter for every message it receives, whatever its what field or
 * payload, on the looper of the thread that created it.
 */
package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

final class PlaylistSongRefreshHandler extends Handler
{

    PlaylistSongRefreshHandler(PlaylistSongAdapter adapter)
    {
    	super();
    	owner = adapter;
    }
    
    public final void handleMessage(Message msg)
    {
    	owner.notifyDataSetChanged();
    }
    
    private PlaylistSongAdapter owner;
}
