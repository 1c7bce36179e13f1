/*
 * Shows the device's songs grouped by singer. Each time the page becomes visible, through
 * setUserVisibleHint or onResume, it makes its adapter the player's listener and starts a
 * SingerLoadTask. That task groups and sorts the singers and stores them in singers. Icon requests
 * started by the task are given handler, which refreshes the adapter when a message arrives.
 */
package com.calvoria.music.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvoria.music.R;
import com.calvoria.music.activity.SearchActivity;
import com.calvoria.music.adapter.LocalSingerAdapter;
import com.calvoria.music.player.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes","unchecked"})
public final class SingerListFragment extends BaseFragment implements View.OnClickListener{
	
	View noResourceView;
	ListView listView;
	View loadingView;
	private View toFindView;
	
	// Filled in place by SingerLoadTask and handed to the adapter when the adapter is created.
	List singers = new ArrayList();
	LocalSingerAdapter adapter;
	// Created with the fragment, so it exists before any load passes it to icon requests.
	SingerHandler handler = new SingerHandler(this);
	
	private MusicPlayer manager;
	
	public static SingerListFragment newInstance() {
		SingerListFragment fragment = new SingerListFragment();
		return fragment;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_singer_list, container, false);
		manager = MusicPlayer.getInstance();
		noResourceView = view.findViewById(R.id.no_resource_view);
		toFindView = view.findViewById(R.id.to_find_tv);
		toFindView.setOnClickListener(this);
		loadingView = view.findViewById(R.id.loading_view);
		listView = (ListView) view.findViewById(R.id.singer_lv);
		adapter = new LocalSingerAdapter(activity, singers, listView);
		listView.setAdapter(adapter);
		return view;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Covers returning to a page that is already visible, which gets no new visibility hint.
		if (getUserVisibleHint()) {
			manager.setPlayerListener(adapter);
			loadSingers();
		}
	}
	
	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView, so the null checks defer the first load to
		// onResume.
		if (isVisibleToUser && adapter != null && manager != null) {
			manager.setPlayerListener(adapter);
			loadSingers();
		}
	}

	private void loadSingers() {
		AsyncTask<Void, Void, List> task = new SingerLoadTask(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Thread pool so the scan doesn't wait behind other tasks on the default serial
			// executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.to_find_tv:
				// Closes the host activity before opening search.
				activity.finish();
				startActivity(new Intent(activity, SearchActivity.class));
				break;
			default:
				break;
		}
	}
}
