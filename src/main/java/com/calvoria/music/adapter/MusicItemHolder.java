package com.calvoria.music.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a local song row's child views so a recycled row skips the findViewById lookups.
 */
final class MusicItemHolder
{
	public TextView nameView;
	public TextView infoView;
	public View indicator;
	public View moreButton;
	public View operateLayout;
	public View settingButton;
	public View addButton;
	public View deleteButton;

	/**
	 * The adapter argument is not kept, and nothing here fills the view fields.
	 */
	MusicItemHolder(LocalMusicAdapter adapter) {
	}
}
