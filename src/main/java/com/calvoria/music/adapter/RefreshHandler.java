package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * Reruns notifyDataSetChanged on this handler's looper for any message it receives.
 */
final class RefreshHandler extends Handler
{

    RefreshHandler(PlaylistSongAdapter adapter)
    {
    	super();
    	owner = adapter;
    }
    
    public final void handleMessage(Message paramMessage)
    {
    	owner.notifyDataSetChanged();
    }
    
    private PlaylistSongAdapter owner;
}
