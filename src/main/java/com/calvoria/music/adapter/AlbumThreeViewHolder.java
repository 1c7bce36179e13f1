/*
 * Holds one album row's cover and title views so a recycled row needs no lookups.
 */
package com.calvoria.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AlbumThreeViewHolder
{
	public ImageView coverView;
    public TextView titleView;
}
