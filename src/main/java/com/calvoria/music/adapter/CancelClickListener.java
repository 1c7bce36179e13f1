/*
 * Handles the cancel button of the song operation dialog: it closes the dialog, sets the adapter's
 * selected row back to -1 so no operation panel stays open, and redraws the list.
 */
package com.calvoria.music.adapter;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener 
{

    CancelClickListener(PlaylistSongAdapter adapter)
    {
    	owner = adapter;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	dialog.cancel();
    	owner.selectedPosition = -1;
    	owner.notifyDataSetChanged();
    }
    
    private PlaylistSongAdapter owner;
}
