/*
 * Holds one singer row's portrait and name views, kept as the row tag.
 */
package com.calvoria.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SingerThreeViewHolder
{
	public ImageView coverView;
    public TextView nameView;
}
