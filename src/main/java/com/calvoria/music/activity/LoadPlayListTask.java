/*
 * Loads all playlists with their songs for PlayListActivity: showLoadingState(1) first, then a
 * database read off the UI thread, then the results are copied into the activity's list and
 * adapter, followed by showLoadingState(2).
 */
package com.calvoria.music.activity;

import android.os.AsyncTask;

import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.ResultSection;

import java.util.Iterator;
import java.util.List;

final class LoadPlayListTask extends AsyncTask {

    LoadPlayListTask(PlayListActivity playlistactivity) {
        super();
        activity = playlistactivity;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showLoadingState(1);
    }

    protected final Object doInBackground(Object aobj[]) {
        List list = MusicDao.getPlayLists(activity.getApplicationContext());
        if (list != null && !list.isEmpty()) {
            ResultSection resultsection;
            // The loop's update clause runs after each next(), so every section gets its songs
            // from getMusicList, keyed by its section type as a string; for example, a section of
            // type 3 is filled with the songs for "3".
            for (Iterator iterator = list.iterator(); iterator.hasNext(); resultsection.setItems(MusicDao.getMusicList(activity.getApplicationContext(), String.valueOf(resultsection.getSectionType()))))
            {
                resultsection = (ResultSection)iterator.next();
            }

        }
        return list;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        super.onPostExecute(list);
        if (list != null)
        {
            activity.playlists.clear();
            activity.playlists.addAll(list);
            activity.playlistAdapter.notifyDataSetChanged();
        }
        // State 2 is set whether or not the list loaded, so the screen never stays at state 1.
        activity.showLoadingState(2);
    }

    final PlayListActivity activity;
}
