/*
 * Shows search-result albums as rows from the search_album_two_item layout, caching each row's
 * cover and title in an AlbumTwoViewHolder. The title comes from AlbumItem.albumName. The cover is
 * loaded from imageUrl through the shared ImageLoader. The image size passed is the cover view's
 * measured size at bind time.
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
import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.imageloader.ImageLoader;

import java.util.List;

public final class SearchAlbumTwoAdapter extends BaseAdapter
{
	public SearchAlbumTwoAdapter(Context context, List albums) 
	{
		this.context = context;
		this.albums = albums;
    }
	public final int getCount()
    {
      return this.albums.size();
    }
	public final Object getItem(int index)
	{
		return this.albums.get(index);
	}
    public final long getItemId(int position)
    {
    	// Ids are plain positions, not ids of the albums.
    	return position;
    }
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	AlbumTwoViewHolder viewHolder;
    	// The holder is created and stored as the tag only when no row is recycled.
    	if (convertView == null)
    	{
    		viewHolder = new AlbumTwoViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.search_album_two_item, null);
    		viewHolder.coverView = (ImageView) convertView.findViewById(R.id.album_iv);
    		viewHolder.titleView = (TextView) convertView.findViewById(R.id.album_tv);
    		
    		convertView.setTag(viewHolder);
    	}
    	else 
    		viewHolder = (AlbumTwoViewHolder) convertView.getTag();

    	// Every entry of the list must be an AlbumItem for this cast to succeed.
    	AlbumItem albumItem = (AlbumItem)this.albums.get(position);
    	viewHolder.titleView.setText(albumItem.albumName);
		// A row not yet measured reports 0 for both sizes passed here.
		ImageLoader.getInstance().displayImageSized(albumItem.imageUrl, viewHolder.coverView, viewHolder.coverView.getMeasuredWidth(), viewHolder.coverView.getMeasuredHeight(), null, true);
    	
    	return convertView;
    }
    
    private Context context;
    private List albums;
}
