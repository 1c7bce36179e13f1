/*
 * Stacks the singer suggestions above the album suggestions in a vertical layout, each full width
 * and as tall as its content. setResults passes each list to its own section. A section hides
 * itself when its list does not hold one, two or three entries, so either part can be empty while
 * the other shows.
 */
package com.calvoria.music.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * SearchEditText Suggest的View。
 * @ClassName: SearchResultView 
 */
public final class SearchResultView extends LinearLayout {

	private SingerSuggestView singerView;

	private AlbumSearchView albumView;

	public SearchResultView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		singerView = new SingerSuggestView(context);
		albumView = new AlbumSearchView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(singerView, layoutParams);
		addView(albumView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	public final void setResults(List singers, List albums) {
		singerView.setSingers(singers);
		albumView.setAlbums(albums);
	}

}
