/*
 * Holds one similar-singer row's portrait and name views for recycled rows.
 */
package com.calvoria.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SimilarSingerViewHolder
{
	public ImageView coverView;
    public TextView nameView;
}
