/*
 * Holds a screen's playlist state in public fields. Three lists start empty, callers set the
 * adapter and title, and the shared MusicPlayer instance is fetched at construction.
 */
package com.calvoria.music.player;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistHolder {

    public PlaylistHolder(Activity activity) {
        entities = new ArrayList();
        pendingEntities = new ArrayList();
        selectedEntities = new ArrayList();
        this.activity = activity;
        player = MusicPlayer.getInstance();
    }

    public List entities;
    public List pendingEntities;
    public List selectedEntities;
  
    public BaseAdapter adapter;
    public String title;
    private Activity activity;
    public MusicPlayer player;
}
