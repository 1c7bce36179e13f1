/*
 * Lists singers for a hot-singer screen, showing each singer's name and avatar. getView inflates a
 * row once per recycled view and caches its image and text views in a SingerItemHolder stored in
 * the view's tag. It asks the ImageLoader singleton for the avatar and passes a
 * SingerAvatarCallback, which writes either the loaded image or a default avatar into that same
 * holder.
 */
package com.calvoria.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.imageloader.ImageLoader;

import java.util.List;

public final class SingerAdapter extends BaseAdapter {
	private Context context;
	private List singers;

	public SingerAdapter(Context context, List singers) {
		this.context = context;
		this.singers = singers;
	}

	@Override
	public final int getCount() {
		return singers.size();
	}

	@Override
	public final Object getItem(int position) {
		return singers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SingerItemHolder holder;
		// A new row is inflated and its two child views are looked up once. A recycled row reuses
		// the holder kept in its tag.
		if (convertView == null) {
			holder = new SingerItemHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hot_singer_item, null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.singer_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.singer_tv);
			convertView.setTag(holder);
		} else {
			holder = (SingerItemHolder) convertView.getTag();
		}
		Singer singer = (Singer) singers.get(position);
		// The requested size is the image view's measured width and height. On a freshly inflated
		// row that has not been laid out yet, both values are 0.
		ImageLoader.getInstance().loadImage(
				singer.getImgUrl(),
				new SingerAvatarCallback(this, holder),
				holder.avatarView.getMeasuredWidth(),
				holder.avatarView.getMeasuredHeight());
		holder.nameView.setText(singer.getSingerName());
		return convertView;
	}
}
