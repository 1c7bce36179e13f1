/*
 * Shows singer suggestions under the search box in one of three forms, chosen by how many singers
 * setSingers receives: one large row for one singer, a two- or three-column grid for two or three,
 * and nothing for any other count. Taps on the single row arrive through onClick and take the
 * singer from the row's tag. Taps on a grid cell go through SingerItemClickListener, which reads
 * the singers field. Both paths end in openSinger, which records the singer name in search
 * history, opens the singer screen and logs the action.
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
import com.calvoria.music.activity.SingerActivity;
import com.calvoria.music.adapter.SearchSingerThreeAdapter;
import com.calvoria.music.adapter.SearchSingerTwoAdapter;
import com.calvoria.music.stats.ActionLogger;
import com.calvoria.music.database.SearchHistoryDao;
import com.calvoria.music.entity.Singer;
import com.calvoria.music.imageloader.ImageLoader;

import java.util.List;

/**
 * SearchEditText Suggest歌手UI。
 * @ClassName: SingerSuggestView 
 */
public final class SingerSuggestView extends LinearLayout implements View.OnClickListener {

	private Context context;

	private View rootView;
	
	private LinearLayout contentLayout;

	private LinearLayout singerLayout;

	private ImageView singerImage;

	private TextView singerName;
	
	private GridView singerGrid;

	/**
	 * Read by grid clicks; set only in the two- and three-singer cases of setSingers and cleared
	 * to null in the fallback case.
	 */
	List singers;
	
	public SingerSuggestView(Context context) {
		super(context);

		this.context = context;

		rootView = LayoutInflater.from(this.context).inflate(R.layout.search_suggest_header, null);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.singer_root_layout);

		singerLayout = (LinearLayout) rootView.findViewById(R.id.suggest_singer_ll);
		singerImage = (ImageView) rootView.findViewById(R.id.suggest_singer_img);
		singerName = (TextView) rootView.findViewById(R.id.suggest_singer_name);
		singerLayout.setOnClickListener(this);
		
		singerGrid = (GridView) rootView.findViewById(R.id.singer_gridview);
		singerGrid.setOnItemClickListener(new SingerItemClickListener(this));

		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(rootView, layoutParams);
		rootView.setId(1);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.suggest_singer_ll: {
				Object tag = v.getTag();
				// The tag is set only by the single-singer case of setSingers; until then it is
				// null and the tap is ignored.
				if (tag != null && tag instanceof Singer) {
					Singer singer = (Singer) tag;
					openSinger(singer);
				}
				break;
			}
		}
	}
	
	/**
	 * Package-visible so SingerItemClickListener can use it. The singer screen receives the name,
	 * id and image URL as three separate extras, not the Singer object.
	 */
	void openSinger(Singer singer) {
		SearchHistoryDao.saveSearchKeyword(context.getApplicationContext(), singer.getSingerName());
		Intent singerActIntent = new Intent(context, SingerActivity.class);
		singerActIntent.putExtra("music_singer_name", singer.getSingerName());
		singerActIntent.putExtra("music_singer_id", singer.getSingerId());
		singerActIntent.putExtra("music_singer_image", singer.getImgUrl());
		context.startActivity(singerActIntent);

		ActionLogger.log("2", singer.getSingerName());
	}
			
	public final void setSingers(List singers) {
		// Example: four singers, an empty list or null all fall through to the last branch, which
		// hides the whole section.
		if (singers != null && 1 == singers.size()) {
			
			Singer singer = (Singer) singers.get(0);
			
			contentLayout.setVisibility(VISIBLE);
			singerLayout.setVisibility(VISIBLE);
			singerGrid.setVisibility(GONE);
			
			// The request is sized from the image view's measured size, which comes from its last
			// layout pass.
			ImageLoader.getInstance().displayImageSized(singer.getImgUrl(), singerImage,
					singerImage.getMeasuredWidth(), singerImage.getMeasuredHeight(), null, true);
			singerName.setText(singer.getSingerName());
			// The single singer travels on the row's tag; this branch leaves the singers field
			// unchanged.
			singerLayout.setTag(singer);			
		} else if (singers != null && 2 == singers.size()) {
			contentLayout.setVisibility(VISIBLE);
			singerLayout.setVisibility(GONE);
			singerGrid.setVisibility(VISIBLE);

			singerGrid.setNumColumns(2);
			SearchSingerTwoAdapter adapter = new SearchSingerTwoAdapter(context, singers);
			singerGrid.setAdapter(adapter);
			this.singers = singers;
		} else if (singers != null && 3 == singers.size()) {
			contentLayout.setVisibility(VISIBLE);
			singerLayout.setVisibility(GONE);
			singerGrid.setVisibility(VISIBLE);
			
			singerGrid.setNumColumns(3);
			SearchSingerThreeAdapter adapter = new SearchSingerThreeAdapter(context, singers);
			singerGrid.setAdapter(adapter);
			this.singers = singers;
		} else {
			contentLayout.setVisibility(GONE);
			singerLayout.setVisibility(GONE);
			singerGrid.setVisibility(GONE);
			this.singers = null;
		}
	}

}
