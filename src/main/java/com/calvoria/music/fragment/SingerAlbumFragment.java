/*
 * Shows one album's songs under a collapsing header with the cover, a blurred background and the
 * album name. onViewCreated wires the views and starts two loads. The cover load goes through
 * AlbumImageCallback and then BlurTask. The album request's reply is applied by AlbumHandler to
 * items and the views, or turned into an error state via showState. AlbumLayoutListener measures
 * offset once the header is laid out, and AlbumScrollListener uses offset with getScrollOffset to
 * slide and fade the header.
 */
package com.calvoria.music.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.activity.SingerAlbumDetailActivity;
import com.calvoria.music.adapter.SingerMusicAdapter;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.view.AspectRatioImageView;
import com.calvoria.music.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SingerAlbumFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Song rows of the album; AlbumHandler appends to it and the adapter is built on it.
	 */
	protected List items = new ArrayList();
	View loadingView;
	CustomeListView listView;
	SingerMusicAdapter adapter;

	/**
	 * Its height is the part of the header left showing when the header is fully collapsed.
	 */
	View titleReplace;

	View albumHeader;
	AspectRatioImageView blurBackground;
	ImageView avatar;
	TextView albumName;
	private View headerView;

	private View noNetLayout;
	private View noNetView;
	private View outNetView;
	private TextView refreshButton;
	private TextView retryButton;

	private AlbumItem entity;

	/**
	 * Most negative translation of albumHeader, set by AlbumLayoutListener; it stays 0 until the
	 * first layout.
	 */
	int offset;

	/**
	 * Null when the host is another activity; the scroll listener then skips the title fade.
	 */
	SingerAlbumDetailActivity detailActivity;

	public static SingerAlbumFragment newInstance(Bundle data) {
		SingerAlbumFragment fragment = new SingerAlbumFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SingerAlbumDetailActivity) {
			this.detailActivity = (SingerAlbumDetailActivity) activity;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding "music_singer_album_entity"; without them getArguments() returns null
		// and this throws.
		entity = (AlbumItem) getArguments().getSerializable("music_singer_album_entity");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_singer_list, container, false);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onViewCreated, so each view lifetime adds and removes
		// the adapter once.
		DownloadController.getInstance().removeChangeListener(adapter);
	}

	@Override
	public final void onPause() {
		super.onPause();
        // Pauses the shared loader while hidden; onResume here or in another fragment resumes it.
        ImageLoader.getInstance().pauseLoads();
	}

	@Override
	public final void onResume() {
		super.onResume();
        ImageLoader.getInstance().resumeLoads();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingView = view.findViewById(R.id.mobogenie_loading);
		listView = (CustomeListView) view.findViewById(R.id.list);
        albumHeader = view.findViewById(R.id.header_singer_album);
        // Registered before the first layout so offset is computed from measured heights.
        albumHeader.getViewTreeObserver().addOnGlobalLayoutListener(
				new AlbumLayoutListener(this));
        titleReplace = view.findViewById(R.id.singer_detail_title_replace);
        
        avatar = (ImageView) view.findViewById(R.id.avatar);
        albumName = (TextView) view.findViewById(R.id.album_name_txt);
        blurBackground = (AspectRatioImageView) view.findViewById(R.id.album_blur_background);
        blurBackground.enableAspectRatio();
        blurBackground.setSixteenNineRatio();
        // The cover is requested at 100 by 100; AlbumImageCallback shows it and starts the blur.
        ImageLoader
                .getInstance()
                .loadImage(entity.imageUrl,
                        new AlbumImageCallback(this), 100, 100);
        
        noNetLayout = view.findViewById(R.id.no_net_layout);
		noNetView = view.findViewById(R.id.no_net_view);
		outNetView = view.findViewById(R.id.out_net_view);
		refreshButton = (TextView) view.findViewById(R.id.setting_or_refresh);
		retryButton = (TextView) view.findViewById(R.id.setting_or_retry);
		refreshButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		
		listView.setOnScrollListener(new AlbumScrollListener(this));
		// A copy of the header kept INVISIBLE: it takes up its height at the top of the list
		// without drawing, and getScrollOffset counts its measured height.
		listView.addHeaderView((headerView = View.inflate(getActivity(),
				R.layout.header_singer_album_detail, null)));
		headerView.setVisibility(View.INVISIBLE);
		AspectRatioImageView bg = (AspectRatioImageView) headerView.findViewById(R.id.album_blur_background);
		// Gets the same 16:9 rule as the visible background, so both headers size their
		// backgrounds the same way.
		bg.enableAspectRatio();
		bg.setSixteenNineRatio();
		if (entity != null) {
			albumName.setText(entity.albumName);
		}

		// Blank footer; AlbumHandler later calls showBlankFooter on the list once songs arrive.
		listView.addFooterView(View.inflate(getActivity(),
				R.layout.layout_foot_blank, null));
		adapter = new SingerMusicAdapter(this.activity, items);
		Intent intent = new Intent(this.activity.getApplicationContext(),
				SingerAlbumDetailActivity.class);
		// Rows launch the detail activity with this album attached under the same key onCreate
		// reads.
		intent.putExtra("music_singer_album_entity", entity);
		adapter.setIntent(intent);
		listView.setAdapter(adapter);

		// Paired with the removal in onDestroyView().
		DownloadController.getInstance().addChangeListener(adapter);
		// The request starts last, after the adapter and views that the reply touches exist.
		loadAlbum();
	}

	private void loadAlbum() {
		// Skipped while detached, since the request needs a context.
		if (this.activity != null)
			MusicApi.requestAlbumDetail(activity, entity.albumId, new AlbumHandler(this), entity.singerName);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_or_refresh:
		case R.id.setting_or_retry:
			// Hides the error views and repeats the request; a new failure shows them again
			// through showState.
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			loadAlbum();
			break;
		}
	}

	// 65537 shows the no-network view, every other code the out-of-network view
	public final void showState(int state) {
		// Ignores replies that arrive after the fragment has left its activity.
		if (getActivity() != null) {
			switch (state) {
			case 65537:
				noNetLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.VISIBLE);
				outNetView.setVisibility(View.GONE);
				break;
			case 65538:
			case 69632:
				noNetLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
				outNetView.setVisibility(View.VISIBLE);
				break;
			default:
				noNetLayout.setVisibility(View.VISIBLE);
				noNetView.setVisibility(View.GONE);
				outNetView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	// Scrolled distance of the list, counting the header for rows below it.
	public final int getScrollOffset() {
		View firstChildView = listView.getChildAt(0);
		int top = 0;
		if (null != firstChildView) {
			int firstVisibleItemPosition = listView
					.getFirstVisiblePosition();
			// Assumes rows share the first child's height; e.g. position 3 (the header and two
			// rows above it), header 300, row 100, top -20 gives 20 + 300 + 200 = 520.
			top = -firstChildView.getTop()
					+ (firstVisibleItemPosition > 0 ? headerView
							.getMeasuredHeight() + (firstVisibleItemPosition - 1)
							* firstChildView.getHeight() : 0);
		}
		return top;
	}
}
