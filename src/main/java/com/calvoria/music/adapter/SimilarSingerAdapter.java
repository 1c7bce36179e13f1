/*
 * Shows similar singers as rows from the simlar_singer_item layout, each with a portrait and a
 * name. Unlike the search adapters, it makes each row clickable. The row view's id is set to its
 * position, and SimilarSingerClickListener reads that id back to find the singer and open that
 * singer's screen. The context and singers fields are package-visible so the listener can reach
 * them.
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

public final class SimilarSingerAdapter extends BaseAdapter
{

	public SimilarSingerAdapter(Context context, List singers) 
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
    	// Ids are plain positions.
    	return position;
    }
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	SimilarSingerViewHolder viewHolder;
    	// A new row caches its portrait and name views in a SimilarSingerViewHolder kept as the
    	// tag.
    	if (convertView == null)
    	{
    		viewHolder = new SimilarSingerViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.simlar_singer_item, null);
    		viewHolder.coverView = (ImageView) convertView.findViewById(R.id.search_singer_img);
    		viewHolder.nameView = (TextView) convertView.findViewById(R.id.search_singer_name);
    		
    		convertView.setTag(viewHolder);
    	}
    	else 
    		viewHolder = (SimilarSingerViewHolder) convertView.getTag();
    	
    	// The id is set on every bind because a recycled row now shows another position; for
    	// example, a row reused for index 4 must get id 4.
    	convertView.setId(position);
    	convertView.setOnClickListener(itemClickListener);
    	
    	Singer singer = (Singer)this.singers.get(position);
    	viewHolder.nameView.setText(singer.getSingerName());
		// The final argument is false here, where the search adapters pass true.
		ImageLoader.getInstance().displayImageSized(singer.getImgUrl(), viewHolder.coverView, viewHolder.coverView.getMeasuredWidth(), viewHolder.coverView.getMeasuredHeight(), null, false);
    	
    	return convertView;
    }
    
    /**
     * One listener instance serves all rows and tells them apart only by view id.
     */
    private View.OnClickListener itemClickListener = new SimilarSingerClickListener(this);

    Context context;
    List singers;
}
