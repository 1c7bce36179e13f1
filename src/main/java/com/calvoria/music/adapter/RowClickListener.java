/*
 * Row click handler for the singer list: it reads the row position from the view id set by
 * getView. It then opens LocalSingerDetailActivity with that singer's songs as a parcelable list
 * under entity_list and the singer's name under name.
 */
package com.calvoria.music.adapter;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.activity.LocalSingerDetailActivity;
import com.calvoria.music.entity.MusicCategory;

final class RowClickListener implements android.view.View.OnClickListener {

	final LocalSingerAdapter adapter;
	
	RowClickListener(LocalSingerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {

		int position = view.getId();
		MusicCategory singer = (MusicCategory) adapter.singers.get(position);
		Intent intent = new Intent(adapter.context, LocalSingerDetailActivity.class);
		intent.putParcelableArrayListExtra("entity_list", singer.getMusicList());
		intent.putExtra("name", singer.getCategoryName());
		adapter.context.startActivity(intent);
	}
}
