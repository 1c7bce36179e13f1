/*
 * Builds a dialog that lists the host's playlists below a header row for creating a new playlist,
 * so one song or a list of songs can be added to a playlist. show inflates the layout and adds the
 * header, sets an adapter over host.dataList and attaches two listeners that read this builder's
 * package fields. It then sizes the window. Each constructor sets only one of entity and entities,
 * and the listeners check both for null.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.AppUtils;

import java.util.ArrayList;

public final class AddToPlaylistDialogBuilder {

	private ListView listView;

	MusicEntity entity;

	Context context;

	ArrayList entities;

	final PlaylistDialog host;

	/**
	 * Single-song form; entities stays null.
	 */
	public AddToPlaylistDialogBuilder(final PlaylistDialog owner,
			Context context, MusicEntity entity) {
		this.host = owner;
		this.context = context;
		this.entity = entity;
	}

	/**
	 * Multi-song form; entity stays null.
	 */
	public AddToPlaylistDialogBuilder(final PlaylistDialog owner,
			Context context, ArrayList entities) {
		this.host = owner;
		this.context = context;
		this.entities = entities;
	}

	public final PlaylistDialog show() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		PlaylistDialog dialog = new PlaylistDialog(context, (byte) 0);

		View view = inflater.inflate(R.layout.layout_music_add_to_list, null);

		listView = (ListView) view.findViewById(R.id.lv_add_music_to_list);

		View headerView = inflater.inflate(R.layout.item_ll_add_music_to_list_header, null);
		// The header takes adapter position 0, so playlist rows start at position 1, and
		// PlaylistItemClickListener subtracts one.
		listView.addHeaderView(headerView);
		headerView.setOnClickListener(new CreatePlaylistClickListener(this, dialog));

		PlaylistAdapter adapter = new PlaylistAdapter(this.host, this.host.dataList);
		listView.setAdapter(adapter);

		dialog.setContentView(view);

		listView.setOnItemClickListener(new PlaylistItemClickListener(this, dialog));

		// Width is the display width minus 32 dp; if dipToPx gives 64 px for 32 dp, a 720 px
		// display yields a 656 px wide dialog.
		int width = dialog.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		int padding = AppUtils.dipToPx(context, 32.0F);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = width - padding;
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setAttributes(attributes);

		return dialog;
	}
}
