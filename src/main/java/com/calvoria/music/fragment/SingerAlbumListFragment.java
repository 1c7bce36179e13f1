/*
 * Shows one singer's album list inside the singer page. onCreate takes the singer id from the
 * "key" argument, and onCreateView builds the list and retry views and then starts loadAlbums.
 * loadAlbums asks MusicApi for the albums with a SingerAlbumHandler bound to this fragment, which
 * calls onDataLoaded on what 0 and showError otherwise. Both callbacks clear the loading flag, so
 * the retry buttons can start a new request. isValid reports whether the list is at its top, for
 * the parent scroll view.
 */
package com.calvoria.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.SingerAlbumAdapter;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.view.CustomeListView;
import com.calvoria.music.view.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手专辑内页列表
 */
public final class SingerAlbumListFragment extends BaseFragment implements
		OnClickListener, Validator {
	private View rootView; // Fragment的ROOT
	private View loadingView; // 数据加载时的浮层
	public View noNetLayout; // 无网络外网相关模块
	private View noNetView, outNetView;
	private TextView refreshButton, retryButton; // 刷新
	private View noDataView; // 无数据时的浮层

	private CustomeListView listView;
	private SingerAlbumAdapter albumAdapter;

	protected String singerId;

	protected boolean firstLoad = true;
	/**
	 * Set by loadAlbums and cleared by both callbacks; while it is true, further loadAlbums calls
	 * do nothing.
	 */
	private boolean loading = false;
	/**
	 * The same list object is handed to the adapter in onCreateView; loadAlbums empties it and
	 * onDataLoaded appends to it before notifyDataSetChanged.
	 */
	private List albums = new ArrayList();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			singerId = arguments.getString("key");
		}
	}

	/**
	 * Image loading resumes, and if albums are already loaded the adapter redraws them.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		ImageLoader.getInstance().resumeLoads();
		if (albumAdapter != null && albums != null && albums.size() > 0) {
			albumAdapter.notifyDataSetChanged(); // 刷新数据
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_singer_album_inner_list,
				container, false);
		loadingView = rootView.findViewById(R.id.mobogenie_loading);
		noNetLayout = rootView.findViewById(R.id.no_net_layout); // 无网络外网模块
		noDataView = rootView.findViewById(R.id.no_data);

		listView = (CustomeListView) rootView
				.findViewById(R.id.video_sub_list);
		albumAdapter = new SingerAlbumAdapter(activity, listView,
				albums);
		listView.setAdapter(albumAdapter);

		noNetView = noNetLayout.findViewById(R.id.no_net_view);
		outNetView = noNetLayout.findViewById(R.id.out_net_view);
		refreshButton = (TextView) noNetView.findViewById(R.id.setting_or_refresh);
		retryButton = (TextView) outNetView.findViewById(R.id.setting_or_retry);
		refreshButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		loadAlbums();
		return rootView;
	}

	private void loadAlbums() {
		if (!loading) {
			// Clearing first makes a retry replace the list rather than add to what was there.
			albums.clear();
			// The loading overlay takes the list's place until one of the two callbacks arrives.
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			loading = true;
			if (activity != null) {
				MusicApi.requestSingerAlbums(
						activity,
						singerId,
						new SingerAlbumHandler(
								SingerAlbumListFragment.this));
			}
		}
	}

	/**
	 * Hides the loading and error views, then appends the returned List. Null data leaves the list
	 * as it is and skips the adapter refresh.
	 */
	public final void onDataLoaded(Object data) {
		loading = false;
		if (firstLoad) {
			firstLoad = false;
		}
		noNetLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (data != null) {
			List temp = (List) data;
			if (temp != null) {
				albums.addAll(temp);
			}
			albumAdapter.notifyDataSetChanged();
		}
		listView.hideFooter();
	}

	public final void showError(int errorCode) {
		loading = false;
		loadingView.setVisibility(View.GONE);
		listView.hideFooter();
		// The error layout appears only when no albums are on screen. Code 65537 picks noNetView;
		// 65538, 69632 and every other code pick outNetView.
		if (albums == null || albums.size() <= 0) {
			switch (errorCode) {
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

	/**
	 * Both retry buttons hide the error layout and start the same reload.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_or_refresh:
		case R.id.setting_or_retry:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			loadAlbums();
			break;
		}
	}

	/**
	 * True when the list is empty or its first row sits at the list's top edge. For example, with
	 * the list at window y 300, a first row at y 300 gives true, a first row at y 260 after a 40px
	 * scroll gives false, and any first visible position above 0 gives false.
	 */
	@Override
	public final boolean isValid() {
		ListView listView = this.listView;
		boolean isTop = true;
		if (listView != null && listView.getCount() > 0) {
			if (listView.getFirstVisiblePosition() == 0) {
				View firstChildView = listView.getChildAt(0);
				int[] locations = new int[2];
				int[] currents = new int[2];
				if (firstChildView != null) {
					firstChildView.getLocationInWindow(locations);
					listView.getLocationInWindow(currents);
					if (locations[1] == currents[1]) {
						isTop = true;
					} else {
						isTop = false;
					}
				}
			} else {
				isTop = false;
			}
		}
		return isTop;
	}

	/**
	 * Releases the adapter's cover images when the fragment is destroyed.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (albumAdapter != null) {
			albumAdapter.recycleCovers();
		}
	}
}
