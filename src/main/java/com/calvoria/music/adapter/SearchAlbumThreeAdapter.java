/*
 * Shows search-result albums as rows built from the search_album_three_item layout, each with a
 * cover image and a title. Each entry of the list is cast to AlbumItem. A new row caches its two
 * views in an AlbumThreeViewHolder kept as the row tag, and a recycled row reuses that holder. The
 * cover is requested from the shared ImageLoader, sized to the image view's measured dimensions.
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

public final class SearchAlbumThreeAdapter extends BaseAdapter
{
	public SearchAlbumThreeAdapter(Context context, List albums) 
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
    	// Ids are plain positions.
    	return position;
    }
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	AlbumThreeViewHolder viewHolder;
    	// Only a new row pays for inflation and findViewById; recycled rows take the holder from
    	// the tag.
    	if (convertView == null)
    	{
    		viewHolder = new AlbumThreeViewHolder();
    		convertView = LayoutInflater.from(context).inflate(R.layout.search_album_three_item, null);
    		viewHolder.coverView = (ImageView) convertView.findViewById(R.id.album_iv);
    		viewHolder.titleView = (TextView) convertView.findViewById(R.id.album_tv);
    		
    		convertView.setTag(viewHolder);
    	}
    	else 
    		viewHolder = (AlbumThreeViewHolder) convertView.getTag();

    	// An entry that is not an AlbumItem throws ClassCastException here.
    	AlbumItem albumItem = (AlbumItem)this.albums.get(position);
    	viewHolder.titleView.setText(albumItem.albumName);
		// Measured width and height stay 0 until the view has been measured, so a just-inflated
		// row passes 0 and 0 here.
		ImageLoader.getInstance().displayImageSized(albumItem.imageUrl, viewHolder.coverView, viewHolder.coverView.getMeasuredWidth(), viewHolder.coverView.getMeasuredHeight(), null, true);
    	
    	return convertView;
    }
    
    private Context context;
    private List albums;
}
