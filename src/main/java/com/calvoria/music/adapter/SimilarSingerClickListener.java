/*
 * Opens SingerActivity for the tapped similar singer. The list index comes from the row view's id
 * set in SimilarSingerAdapter, and the singer's name, id and image URL are passed as extras.
 * FLAG_ACTIVITY_NEW_TASK lets the start succeed when the adapter's context is not an Activity.
 */
package com.calvoria.music.adapter;

import android.content.Intent;
import android.view.View;

import com.calvoria.music.activity.SingerActivity;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.stats.ActionLogger;

final class SimilarSingerClickListener implements View.OnClickListener 
{

	SimilarSingerClickListener(SimilarSingerAdapter adapter) { this.owner = adapter;}
	@Override
    public final void onClick(View convertView) 
	{
        // The id is valid only while it matches the list; a row bound before the list changed may
        // point at another singer.
        int position = convertView.getId();
		Singer singer = (Singer)this.owner.singers.get(position);
		Intent intent = new Intent(this.owner.context, SingerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("music_singer_name", singer.getSingerName());
		intent.putExtra("music_singer_id", singer.getSingerId());
		intent.putExtra("music_singer_image", singer.getImgUrl());
		this.owner.context.startActivity(intent);
		ActionLogger.log("3", singer.getSingerName());
	}
	
	private SimilarSingerAdapter owner;
}
