/*
 * Scans local music files off the UI thread, sorts them by the saved preference, and swaps them
 * into AddMusicActivity's list and adapter when done.
 */
package com.calvoria.music.activity;

import android.os.AsyncTask;

import com.calvoria.music.media.MusicFileLoader;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.storage.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

final class LoadLocalMusicTask extends AsyncTask {

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final Object doInBackground(Object aobj[]) {
        List list = MusicFileLoader.scanMusic(activity);
        // The sort mode comes from the "local_music_sort" preference and defaults to 1 when unset.
        int sort = PrefsUtil.getInt(activity, "local_music_sort", 1);
        activity.getApplicationContext();
        MusicPlayer.sortPlaylist(list, sort);
        return list;
    }

    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        super.onPostExecute(list);
        if (list != null)
        {
            activity.musicList.clear();
            // The cast needs scanMusic to give an ArrayList; clearing first replaces the old
            // contents instead of appending to them.
            activity.musicList.addAll((ArrayList)list);
            activity.adapter.notifyDataSetChanged();
        }
        // refresh and showLoadResult run even when the scan gave null, in which case the old list
        // is kept.
        activity.refresh();
        activity.showLoadResult();
    }

    LoadLocalMusicTask(AddMusicActivity addmusicactivity) {
        super();
        activity = addmusicactivity;
    }

    final AddMusicActivity activity;
}
