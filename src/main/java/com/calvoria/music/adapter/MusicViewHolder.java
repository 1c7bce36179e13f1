/*
 * Caches the views of one song row (title, info line, download button, playing indicator and MV
 * tag) for reuse by SingerMusicAdapter.getView.
 */
package com.calvoria.music.adapter;

import android.view.View;
import android.widget.TextView;

final class MusicViewHolder {

    public TextView titleView;

    public TextView infoView;

    public TextView downloadButton;

    public View indicatorView;

    public View mvTagView;

    final SingerMusicAdapter adapter;

    MusicViewHolder(SingerMusicAdapter adapter) {
        this.adapter = adapter;
    }
}
