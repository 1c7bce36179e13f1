/*
 * Loads the device's music for LocalMusicFragment. onPreExecute shows the loading view, and
 * doInBackground scans the files and sorts them by the saved sort order. onPostExecute then fills
 * the fragment's list or shows the no-resource view. The task writes straight into the fragment's
 * package-private views, list and adapter, so it must run after onCreateView has set them.
 */
package com.calvoria.music.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.media.MusicFileLoader;
import com.calvoria.music.storage.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
final class LocalLoadTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object[] aobj) {
		List list = MusicFileLoader.scanMusic(owner.activity
				.getApplicationContext());
		// The sort choice is read from preferences under "local_music_sort" and defaults to 1 when
		// never saved.
		int sort = PrefsUtil.getInt(owner.activity.getApplicationContext(),
				"local_music_sort", 1);
		owner.activity.getApplicationContext();
		MusicPlayer.sortPlaylist(list, sort);
		return list;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		List list = (List) obj;
		super.onPostExecute(list);
		if (list != null) {
			ArrayList arraylist = (ArrayList) list;
			if (arraylist != null && !arraylist.isEmpty()) {
				// Clearing first keeps repeated loads, which run on every resume and visibility
				// change, from duplicating songs.
				owner.localList.clear();
				owner.localList.addAll(arraylist);
				owner.adapter.notifyDataSetChanged();
				owner.loadingView.setVisibility(View.GONE);
				owner.listView.setVisibility(View.VISIBLE);
				owner.noResourceView.setVisibility(View.GONE);
			} else {
				owner.loadingView.setVisibility(View.GONE);
				owner.listView.setVisibility(View.GONE);
				owner.noResourceView.setVisibility(View.VISIBLE);
			}
		} else {
			owner.loadingView.setVisibility(View.GONE);
			owner.listView.setVisibility(View.GONE);
			owner.noResourceView.setVisibility(View.VISIBLE);
		}
	}

	LocalLoadTask(LocalMusicFragment fragment) {
		super();
		owner = fragment;
	}

	final LocalMusicFragment owner;

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		owner.loadingView.setVisibility(View.VISIBLE);
		owner.listView.setVisibility(View.GONE);
		owner.noResourceView.setVisibility(View.GONE);
	}

}
