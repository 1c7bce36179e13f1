/*
 * Caches a playlist row's text views, indicator, more button, operation panel and panel buttons.
 */
package com.calvoria.music.adapter;

import android.view.View;
import android.widget.TextView;

final class PlaylistViewHolder
{
	public TextView nameView;
	public TextView infoView;
	public View indicatorView;
	public View moreButton;
	public View operateLayout;
	public View settingButton;
	public View deleteButton;
}
