/*
 * Shows search-result singers as rows from the search_singer_three_item layout, each with a
 * portrait and a name. Entries are cast to Singer. A new row caches its views in a
 * SingerThreeViewHolder kept as the row tag, and recycled rows reuse it. The portrait is loaded
 * from the singer's image URL through the shared ImageLoader at the view's measured size.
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

public final class SearchSingerThreeAdapter extends BaseAdapter
{
	public SearchSingerThreeAdapter(Context context, List singers) 
	{
		this.context = context;
		this.singers = singers;
    }
	public final int getCount()
    {
      return this.singers.size();
    }
	public final Object getItem(int index)
	{
		return this.singers.get(index);
	}
    public final long getItemId(int position)
    {
    	// Ids equal positions.
    	return position;
    }
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	SingerThreeViewHolder viewHolder;
    	// Views are looked up once per inflated row and then read back from the tag.
    	if (convertView == null)
    	{
    		viewHolder = new SingerThreeViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.search_singer_three_item, null);
    		viewHolder.coverView = (ImageView) convertView.findViewById(R.id.singer_iv);
    		viewHolder.nameView = (TextView) convertView.findViewById(R.id.singer_tv);
    		
    		convertView.setTag(viewHolder);
    	}
    	else 
    		viewHolder = (SingerThreeViewHolder) convertView.getTag();

    	// An entry that is not a Singer throws ClassCastException here.
    	Singer singer = (Singer)this.singers.get(position);
    	viewHolder.nameView.setText(singer.getSingerName());
		// Before the first layout the measured sizes are 0, so a new row requests its image with 0
		// by 0.
		ImageLoader.getInstance().displayImageSized(singer.getImgUrl(), viewHolder.coverView, viewHolder.coverView.getMeasuredWidth(), viewHolder.coverView.getMeasuredHeight(), null, true);
    	
    	return convertView;
    }
    
    private Context context;
    private List singers;
}
