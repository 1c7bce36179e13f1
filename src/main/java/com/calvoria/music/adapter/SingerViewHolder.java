/*
 * Cache of one singer row's views, filled when the row is inflated and kept as the row's tag so
 * recycled rows skip findViewById. playButton is an ImageView because its image follows playback.
 */
package com.calvoria.music.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SingerViewHolder {
    public ImageView coverView;
    public View moreButton;
    public View operateLayout;
    public ImageView playButton;
    public View addButton;
    public View deleteButton;
    public TextView infoView;
    public TextView titleView;
	final LocalSingerAdapter adapter;
    
	SingerViewHolder(LocalSingerAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
