/*
 * Handles clicks on the three per-row buttons that PlaylistSongAdapter wires to one shared
 * instance, telling them apart by view id. The more button toggles which row shows its operation
 * panel. The setting button opens the adapter's operation dialog. The delete button removes the
 * song's row from the list_music table and then from the adapter's in-memory list. The adapter's
 * selectedPosition, musicList, listView and context are the shared state it reads and changes.
 */
package com.calvoria.music.adapter;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.calvoria.music.R;
import com.calvoria.music.database.MusicColumn;
import com.calvoria.music.database.MusicDatabaseHelper;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.ErrorLogger;

final class MoreClickListener implements View.OnClickListener 
{

    MoreClickListener(PlaylistSongAdapter adapter)
    {
    	owner = adapter;
    }
    @Override
    public final void onClick(View clickView)
    {
    	// getView rewrites this tag on every bind, so it holds the position the recycled button
    	// shows now.
    	int position = ((Integer) clickView.getTag());
    	MusicEntity entity = ((MusicEntity) owner.getItem(position));
    	switch (clickView.getId())
    	{
    	case R.id.more_iv:
    		// Clicking the already open row closes it; clicking any other row moves the single
    		// open panel there.
    		if (position == owner.selectedPosition)
    			owner.selectedPosition = -1;
    		else
    			owner.selectedPosition = position;

    		owner.notifyDataSetChanged();	
    		// The last row is selected so the list scrolls far enough to show its newly expanded
    		// panel.
    		if (owner.listView != null && position == owner.musicList.size() - 1)
    			owner.listView.setSelection(position);
    		
    		break;
    	case R.id.music_setting_iv:
    		owner.showOperationDialog(owner.context, entity);
    		break;
    	
    	case R.id.music_delete_iv:
    		MusicDatabaseHelper databaseHelper = MusicDatabaseHelper.getInstance(owner.context);
    		// The delete runs while holding the MusicDatabaseHelper class lock, and the finally
    		// block closes the database whether or not the delete threw.
    		synchronized (MusicDatabaseHelper.class)
    		{
    			SQLiteDatabase database = null;
    			try 
    			{
    				database = databaseHelper.getWritableDatabase();
    				// A row matches only when path, file name and list id all equal the song's
    				// values.
    				database.delete("list_music", MusicColumn.FILE_PATH.columnName + "=?" + " and " + MusicColumn.FILE_NAME.columnName + "=?" + " and " + MusicColumn.LIST_ID.columnName + "=? ;", new String[] {entity.getPath(),entity.getFilename(), String.valueOf(entity.getListPosition())});
    			}
    			catch (Exception e)
    			{
    				ErrorLogger.log();
    				// Returning here leaves musicList, the selection and the display unchanged.
    				return;
    			}	
    			finally 
    			{
    				if (database != null && database.isOpen())
    				    database.close();
    			}	
    		}
    		// Reached only when the database delete did not throw.
    		owner.musicList.remove(position);
    		owner.selectedPosition = -1;
    		owner.notifyDataSetChanged();
    		AppUtils.showToast(owner.context, R.string.success);
    		break;
    	}
    }

    
    private PlaylistSongAdapter owner;

}
