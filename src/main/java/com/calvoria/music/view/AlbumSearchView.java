/*
 * Shows album suggestions under the search box in one of three forms, chosen by how many albums
 * setAlbums receives: one large row for one album, a two- or three-column grid for two or three,
 * and nothing for any other count. Taps on the single row arrive through onClick and take the
 * album from the row's tag. Taps on a grid cell go through AlbumItemClickListener, which reads the
 * albums field. Both paths end in openAlbum, which records the album name in search history, opens
 * the album detail screen and logs the event.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.SingerAlbumDetailActivity;
import com.calvoria.music.adapter.SearchAlbumThreeAdapter;
import com.calvoria.music.adapter.SearchAlbumTwoAdapter;
import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.database.SearchHistoryDao;
import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;

import java.util.HashMap;
import java.util.List;

/**
 * SearchEditText Suggest除歌手以外的UI。
 * @ClassName: AlbumSearchView 
 */
public final class AlbumSearchView extends LinearLayout implements View.OnClickListener {

	private Context context;

	private View rootView;
	
	private LinearLayout contentLayout;

	private LinearLayout albumLayout;

	private ImageView albumImage;

	private TextView albumName;
	
	private GridView albumGrid;

	/**
	 * Read by grid clicks; set only in the two- and three-album cases of setAlbums and cleared to
	 * null in the fallback case.
	 */
	List albums;
	
	public AlbumSearchView(Context context) {
		super(context);

		this.context = context;

		rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_search_album, null);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.album_root_layout);

		albumLayout = (LinearLayout) rootView.findViewById(R.id.album_ll);
		albumImage = (ImageView) rootView.findViewById(R.id.album_img);
		albumName = (TextView) rootView.findViewById(R.id.album_name);
		albumLayout.setOnClickListener(this);
		
		albumGrid = (GridView) rootView.findViewById(R.id.album_gridview);
		albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));

		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The inflated layout is the only child, added full width and as tall as its content.
		addView(rootView, layoutParams);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {			
			case R.id.album_ll: {
				Object tag = v.getTag();
				// The tag is set only by the single-album case of setAlbums; until then it is null
				// and the tap is ignored.
				if (tag != null && tag instanceof AlbumItem) {
					AlbumItem album = (AlbumItem) tag;
					openAlbum(album);
				}
				break;
			}
		}
	}
	/**
	 * Package-visible so AlbumItemClickListener can use it. The whole album goes into the intent
	 * under music_singer_album_entity, the key the detail screen must read.
	 */
	void openAlbum(AlbumItem album) {
		SearchHistoryDao.saveSearchKeyword(context.getApplicationContext(), album.albumName);
		Intent singerAlbumDetailIntent = new Intent(context,
				SingerAlbumDetailActivity.class);
		singerAlbumDetailIntent.putExtra(
				"music_singer_album_entity", album);
		context.startActivity(singerAlbumDetailIntent);

		HashMap<String, String> actionParams = new HashMap<String, String>();
		actionParams.put("albumid", album.albumId);
		MusicApi.logEventMap(MusicFinderApplication.getInstance().getApplicationContext(), "8", null, actionParams);
	}
			
	public final void setAlbums(List albums) {
		// Example: four albums, an empty list or null all fall through to the last branch, which
		// hides the whole section.
		if (albums != null && 1 == albums.size()) {
			
			AlbumItem album = (AlbumItem) albums.get(0);
			
			contentLayout.setVisibility(VISIBLE);
			albumLayout.setVisibility(VISIBLE);
			albumGrid.setVisibility(GONE);
			
			// The request is sized from the image view's measured size, which comes from its last
			// layout pass.
			ImageLoader.getInstance().displayImageSized(album.imageUrl, albumImage,
					albumImage.getMeasuredWidth(), albumImage.getMeasuredHeight(), null, true);
			albumName.setText(album.albumName);
			// The single album travels on the row's tag; this branch leaves the albums field
			// unchanged.
			albumLayout.setTag(album);
			
		} else if (albums != null && 2 == albums.size()) {
			contentLayout.setVisibility(VISIBLE);
			albumLayout.setVisibility(GONE);
			albumGrid.setVisibility(VISIBLE);

			albumGrid.setNumColumns(2);
			SearchAlbumTwoAdapter adapter = new SearchAlbumTwoAdapter(context, albums);
			albumGrid.setAdapter(adapter);
			this.albums = albums;
	
		} else if (albums != null && 3 == albums.size()) {
			contentLayout.setVisibility(VISIBLE);
			albumLayout.setVisibility(GONE);
			albumGrid.setVisibility(VISIBLE);
			
			albumGrid.setNumColumns(3);
			SearchAlbumThreeAdapter adapter = new SearchAlbumThreeAdapter(context, albums);
			albumGrid.setAdapter(adapter);
			this.albums = albums;
		} else {
			contentLayout.setVisibility(GONE);
			albumLayout.setVisibility(GONE);
			albumGrid.setVisibility(GONE);
			this.albums = null;
		}
	}

}
