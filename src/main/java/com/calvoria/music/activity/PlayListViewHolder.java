/*
 * Caches one playlist row's views so that PlayListAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.calvoria.music.activity;

import android.view.View;
import android.widget.TextView;

final class PlayListViewHolder {

    PlayListViewHolder(PlayListAdapter playlistadapter) {
        super();
        adapter = playlistadapter;
    }

    public TextView indicatorView;
    public TextView nameView;
    public TextView singerView;
    public View rootView;

    final PlayListAdapter adapter;
}
