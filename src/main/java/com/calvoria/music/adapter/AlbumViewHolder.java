/*
 * Caches the views of one album row, which shows two albums side by side, so
 * SingerAlbumAdapter.getView can rebind a recycled row without calling findViewById again.
 */
package com.calvoria.music.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 专辑封面视图
 * 
 */
final class AlbumViewHolder {
    ImageView leftCover;

    TextView leftTitle;

    RelativeLayout leftContainer;

    ImageView rightCover;

    TextView rightTitle;

    RelativeLayout rightContainer;

    ImageView leftPlayButton;

    ImageView rightPlayButton;

    final SingerAlbumAdapter adapter;

    AlbumViewHolder(SingerAlbumAdapter adapter) {
        this.adapter = adapter;
    }
}
