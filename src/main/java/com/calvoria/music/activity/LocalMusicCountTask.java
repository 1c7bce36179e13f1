/*
 * Scans the device for music on a background thread and sorts the result by the saved sort
 * preference. On the UI thread it then stores the list in the activity, saves the song count and
 * shows that count followed by the localized songs word.
 */
package com.calvoria.music.activity;

import android.os.AsyncTask;

import com.calvoria.music.R;
import com.calvoria.music.media.MusicFileLoader;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.storage.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

final class LocalMusicCountTask extends AsyncTask {

	final MainActivity activity;
	
	LocalMusicCountTask(MainActivity mainActivity) {
		activity = mainActivity;
	}
	@Override
	 protected final void onPreExecute() { super.onPreExecute(); }


	
	@Override
	protected final Object doInBackground(Object[] params) {
		List temp = MusicFileLoader.scanMusic(activity);
		// The sort order comes from preference local_music_sort, with 1 used when nothing has been
		// saved.
		int sort = PrefsUtil.getInt(activity, "local_music_sort", 1);
		MusicPlayer.sortPlaylist(temp, sort);
		 return temp;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		List temp = (List)obj;
		super.onPostExecute(temp);
		// A null scan result leaves the previous list, saved count and label unchanged.
		if(temp == null) return;
		activity.localEntities = (ArrayList) temp;
		if(activity.localEntities != null){
			PrefsUtil.putInt(activity.getApplicationContext(), "local_music_count", activity.localEntities.size());
			// For example, 42 entries show as "42 " followed by the songs string.
			activity.songCountText.setText((new StringBuilder()).append(activity.localEntities.size()).append(" ").append(activity.getResources().getString(R.string.songs)).toString());
		}
	}
}
