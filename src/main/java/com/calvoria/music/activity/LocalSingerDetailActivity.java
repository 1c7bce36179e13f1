/*
 * Shows one singer's songs, passed as the "entity_list" parcelable extra, with the "name" extra as
 * the title. A header button cycles the shared player's play mode, and a banner ad can be closed.
 * The songs list is created in the constructor, handed to LocalMusicAdapter and later filled in
 * place, so the adapter only needs to be notified. When the extra list is null or empty, the list
 * is hidden and the no-resource view with its search link is shown instead.
 */
package com.calvoria.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.LocalMusicAdapter;
import com.calvoria.music.player.MusicPlayer;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.util.List;

/**
 * 本地歌手的歌曲列表
 *
 */
public class LocalSingerDetailActivity extends PlayerFragmentActivity
		implements OnClickListener, BannerAdListener {

	// view
	private TextView titleText;
	private ListView songList;
	private ImageView playModeButton;
	private View noResourceView;
	private View toFindView;
	private View adsLayout;

	// adapter
	private LocalMusicAdapter songAdapter;

	// data
	private List songs;
	private MusicPlayer playManager;

	// mopub
	private MoPubView adView;

	public LocalSingerDetailActivity() {
		// Created before onCreate, so the adapter built there holds this same list instance.
		songs = MusicPlayer.createList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_detail);
		initPlayer();
		playManager = MusicPlayer.getInstance();
		titleText = (TextView) findViewById(R.id.title_text);
		String name = getIntent().getStringExtra("name");
		// Keeps the layout's default title when the name is missing or empty.
		if (!TextUtils.isEmpty(name)) {
			titleText.setText(name);
		}
		titleText.setOnClickListener(this);
		noResourceView = findViewById(R.id.no_resource_view);
		toFindView = findViewById(R.id.to_find_tv);
		toFindView.setOnClickListener(this);

		songList = (ListView) findViewById(R.id.local_lv);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.local_single_header, null);

		playModeButton = (ImageView) view.findViewById(R.id.local_play_mode);
		playModeButton.setOnClickListener(this);

		// ListView on older platforms throws if a header is added after setAdapter, so the header
		// is added first.
		songList.addHeaderView(view);

		songAdapter = new LocalMusicAdapter(LocalSingerDetailActivity.this,
				songs, songList);

		// Builds an intent that reopens this screen with the same song list and name, and gives it
		// to the adapter.
		Intent mIntent = new Intent(getApplicationContext(),
				LocalSingerDetailActivity.class);
		mIntent.putParcelableArrayListExtra("entity_list",
				getIntent().getParcelableArrayListExtra("entity_list"));
		mIntent.putExtra("name", name);
		songAdapter.setLaunchIntent(mIntent);
		songList.setAdapter(songAdapter);

		List mEntities = getIntent()
				.getParcelableArrayListExtra("entity_list");
		if (mEntities != null && !mEntities.isEmpty()) {
			songs.clear();
			songs.addAll(mEntities);
			songAdapter.notifyDataSetChanged();
		} else {
			songList.setVisibility(View.GONE);
			noResourceView.setVisibility(View.VISIBLE);
		}
		// Applies the player's current mode again so the header icon matches it on entry; the same
		// mode is written back to the player.
		setPlayMode(playManager.getPlayMode());

		// mopub
		this.adsLayout = findViewById(R.id.ads_layout);
		adsLayout.findViewById(R.id.ads_delete).setOnClickListener(this);
		adView = (MoPubView) findViewById(R.id.adview);
		adView.setBannerAdListener(this);
		adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Enter your Ad Unit ID
		adView.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On each return the adapter is registered again as the shared player's listener, as
		// DownloadManagerActivity also does, and its rows are redrawn.
		if (playManager != null && songAdapter != null) {
			playManager.setPlayerListener(songAdapter);
			songAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.ads_delete:
			this.adsLayout.setVisibility(View.GONE);
			break;
		case R.id.local_play_mode:
			// Each tap moves the mode one step through the cycle 1, 3, 2, 4 and back to 1: from 3
			// a tap sets 2, the next tap 4, the next 1. A mode outside 1 to 4 matches no case, and
			// the tap does nothing.
			switch (playManager.getPlayMode()) {
			case 1: // 单曲循环 -> 顺序播放
				setPlayMode(3);
				showToast(getResources().getString(R.string.playlist_in_turn));
				break;
			case 4: // 随机播放 -> 单曲循环
				setPlayMode(1);
				showToast(getResources().getString(R.string.single_loop));
				break;
			case 3: // 顺序播放 -> 列表循环
				setPlayMode(2);
				showToast(getResources().getString(R.string.playlist_loop));
				break;
			case 2: // 列表循环 -> 随机播放
				setPlayMode(4);
				showToast(getResources().getString(R.string.playlist_random));
				break;
			}
			break;
		case R.id.to_find_tv:
			finish();
			startActivity(new Intent(this, SearchActivity.class));
			break;
		}
	}

	private void setPlayMode(int playmode) {
		// The mode is written to the player before the icon is chosen, so an unknown value is
		// still stored but leaves the icon unchanged.
		playManager.setPlayMode(playmode);
		switch (playmode) {
		case 1:
			playModeButton.setImageResource(R.drawable.loop_one_selector);
			break;
		case 4:
			playModeButton.setImageResource(R.drawable.loop_random_selector);
			break;
		case 3:
			playModeButton.setImageResource(R.drawable.loop_normal_selector);
			break;
		case 2:
			playModeButton.setImageResource(R.drawable.loop_repeat_selector);
			break;
		}
	}

	@Override
	public void onBannerClicked(MoPubView arg0) {

	}

	@Override
	public void onBannerCollapsed(MoPubView arg0) {

	}

	@Override
	public void onBannerExpanded(MoPubView arg0) {

	}

	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		// Hides the ad area on failure; onBannerLoaded shows it again, even after the user closed
		// it with ads_delete.
		this.adsLayout.setVisibility(View.GONE);

	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		this.adsLayout.setVisibility(View.VISIBLE);
	}
}
