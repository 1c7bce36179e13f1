/*
 * Supplies one row per playlist section to the add-to-playlist list, showing the section's title
 * and how many items it holds.
 */
package com.calvoria.music.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.ResultSection;

import java.util.List;

final class PlaylistAdapter extends BaseAdapter {
	
	private List playlists;
	final PlaylistDialog owner;

	public PlaylistAdapter(PlaylistDialog owner, List playlists) {
		this.owner = owner;
		this.playlists = playlists;
	}

	@Override
	public final int getCount() {
		// Counts the list given to the constructor, while getView reads owner.dataList.
		// AddToPlaylistDialogBuilder passes that same list, which keeps the two in step.
		return playlists.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		PlaylistViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag, so the view lookups run only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.item_music_list_item, null);

			viewHolder = new PlaylistViewHolder(this);

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_music_list_name);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_item_music_list_count);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (PlaylistViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(((ResultSection) this.owner.dataList.get(position)).getSectionTitle());

		// A section whose items are null shows 0; one with five items shows 5.
		viewHolder.countView.setText(((ResultSection) this.owner.dataList.get(position)).getItems() != null ? ((ResultSection) this.owner.dataList.get(position)).getItems().size() + "" : "0"+"");
		return convertView;
	}
}
