/*
 * Adapter for a checkable song list: each row shows a MusicEntity's name and display name, with a
 * check box that mirrors the entity's isChecked field. The adapter is also its own row click
 * listener. getView stores the position as the row id and the checkable layout under the tag_view
 * key. onClick uses both to flip the entity and the box, notify the optional Refreshable, and
 * redraw.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.view.CheckableLinearLayout;

import java.util.List;

public final class MusicCheckAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	private List items;
	private LayoutInflater inflater;
	/**
	 * Optional; set through setListener and called after every toggle, before the list is redrawn.
	 */
	private Refreshable listener;

	public MusicCheckAdapter(Context context, List musics) {
		items = musics;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position,View convertView,ViewGroup parent) {
		CheckableItemViewHolder holder = null;
		if (convertView == null) {
			holder = new CheckableItemViewHolder();
			convertView = inflater.inflate(R.layout.item_music_add, null);
			
			holder.titleText = (TextView)convertView.findViewById(R.id.music_name_tv);
			holder.subtitleText = (TextView)convertView.findViewById(R.id.music_info_tv);
			holder.itemLayout = (CheckableLinearLayout)convertView.findViewById(R.id.add_select_box);
			convertView.setTag(holder);
		}else{
			holder = (CheckableItemViewHolder)convertView.getTag();
		}
		
		// The id and keyed tag are reset on each bind because a recycled row may now represent
		// another position. The tag_view key keeps the layout apart from the holder stored in the
		// plain tag.
		convertView.setId(position);
		convertView.setTag(R.id.tag_view, holder.itemLayout);
		convertView.setOnClickListener(this);
		MusicEntity entity = (MusicEntity)items.get(position);
		holder.titleText.setText(entity.getName());
		holder.subtitleText.setText(entity.getDisplayName());
		// The check state is set on both branches, so a recycled row never keeps the previous
		// entity's mark.
		if(entity != null && entity.isChecked){
			holder.itemLayout.setChecked(true);
		}else{
			holder.itemLayout.setChecked(false);
		}
		return convertView;
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	@Override
	public final void onClick(View view) { 
		int id = view.getId();
		// The view id is the position set in getView, so items must not change between binding and
		// the click.
		MusicEntity entity = (MusicEntity)items.get(id);
		if(entity != null){
			CheckableLinearLayout box = (CheckableLinearLayout)view.getTag(R.id.tag_view);
			// The box and the entity are flipped together, so the row shows the change at once,
			// before notifyDataSetChanged rebinds it.
			if(entity.isChecked){
				box.setChecked(false);
				entity.isChecked = false;
			}else{
				box.setChecked(true);
				entity.isChecked = true;
			}
			if(listener != null){
				listener.refresh();
			}
			notifyDataSetChanged();
		}
	}
 
	/** 接口刷新回调 */
	public final void setListener(Refreshable listener) {
		this.listener = listener;
	} 
}
