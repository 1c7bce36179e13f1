/*
 * Shows the songs found on the device, with a header button that cycles the play mode. Each time
 * the page becomes visible, through setUserVisibleHint or onResume, it registers its adapter as
 * the player's listener and starts a LocalLoadTask. That task fills localList and toggles the
 * loading, list and empty views. The button and the player share one mode value: updatePlayMode
 * writes it to the player and sets the matching icon.
 */
package com.calvoria.music.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.activity.LocalMusicActivity;
import com.calvoria.music.activity.SearchActivity;
import com.calvoria.music.adapter.LocalMusicAdapter;
import com.calvoria.music.player.MusicPlayer;

import java.util.List;

public final class LocalMusicFragment extends BaseFragment implements
		View.OnClickListener {
	View noResourceView;
	ListView listView;
	View loadingView;
	private View toFindView;
	com.calvoria.music.adapter.LocalMusicAdapter adapter;
	private ImageView playModeView;
	@SuppressWarnings("rawtypes")
	List localList;
	private MusicPlayer manager;

	public static LocalMusicFragment newInstance() {
		LocalMusicFragment fragment = new LocalMusicFragment();
		return fragment;
	}

	public LocalMusicFragment() {
		localList = MusicPlayer.createList();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_local_list, container, false);
		manager = MusicPlayer.getInstance();
		noResourceView = view.findViewById(R.id.no_resource_view);
		toFindView = view.findViewById(R.id.to_find_tv);
		toFindView.setOnClickListener(this);
		loadingView = view.findViewById(R.id.loading_view);
		listView = (ListView) view.findViewById(R.id.local_lv);
		View head = LayoutInflater.from(activity).inflate(
				R.layout.local_single_header, null);
		playModeView = (ImageView) head.findViewById(R.id.local_play_mode);
		playModeView.setOnClickListener(this);
		// Added before setAdapter, which older ListView versions require for header views.
		listView.addHeaderView(head);
		adapter = new LocalMusicAdapter(activity, localList, listView);
		adapter.setLaunchIntent(new Intent(activity.getApplicationContext(),
				LocalMusicActivity.class));
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before onCreateView, when adapter and manager are still null; in
		// that case the first load waits for onResume.
		if (isVisibleToUser && adapter != null && manager != null) {
			manager.setPlayerListener(adapter);
			loadLocal();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Covers returning to a page that is already visible, which gets no new visibility hint.
		if (getUserVisibleHint()) {
			manager.setPlayerListener(adapter);
			loadLocal();
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadLocal() {
		AsyncTask<Void, Void, List> task = new LocalLoadTask(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Runs on the thread pool so the scan doesn't wait behind other AsyncTasks on the
			// default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
		// Syncs the icon with the player's current mode on every load.
		updatePlayMode(manager.getPlayMode());
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_play_mode:
			// switch to the next play mode and announce it
			int mode;
			// Cycles single loop, in turn, playlist loop, random, then back to single loop. For
			// example, mode 3 becomes 2 and shows the playlist-loop toast.
			switch (manager.getPlayMode()) {
			case 1:
				mode = 3;
				updatePlayMode(mode);
				showToast(getResources().getString(R.string.playlist_in_turn));
				break;
			case 2:
				mode = 4;
				updatePlayMode(mode);
				showToast(getResources().getString(R.string.playlist_random));
				break;
			case 3:
				mode = 2;
				updatePlayMode(mode);
				showToast(getResources().getString(R.string.playlist_loop));
				break;
			case 4:
				mode = 1;
				updatePlayMode(mode);
				showToast(getResources().getString(R.string.single_loop));
				break;
			}
			break;
		case R.id.to_find_tv:
			// Closes the host activity before opening search.
			activity.finish();
			startActivity(new Intent(activity, SearchActivity.class));
			break;
		}
	}

	// modes: 1 single loop, 2 playlist loop, 3 in turn, 4 random
	private void updatePlayMode(int mode) {
		// An unknown mode is still passed to the player but leaves the icon unchanged.
		manager.setPlayMode(mode);
		switch (mode) {
		case 1:
			playModeView.setImageResource(R.drawable.loop_one_selector);
			break;
		case 2:
			playModeView.setImageResource(R.drawable.loop_repeat_selector);
			break;
		case 3:
			playModeView.setImageResource(R.drawable.loop_normal_selector);
			break;
		case 4:
			playModeView.setImageResource(R.drawable.loop_random_selector);
			break;
		}
	}
}
