/*
 * Shows the songs of one saved playlist, whose id and name arrive as intent extras, under a header
 * with a play-mode button and an add button, plus a dismissible banner ad. onCreate wires the
 * views and the adapter. Each onResume reloads the songs from MusicDao and re-syncs the mode icon
 * with the shared MusicPlayer. When the playing song belongs to this list, it also hands the
 * player the fresh list. Clicks cycle the play mode, open AddMusicActivity, close the screen or
 * hide the ad.
 */
package com.calvoria.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.adapter.PlaylistSongAdapter;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.List;

public class PlayListDetailActivity extends PlayerActivity implements View.OnClickListener,
		MoPubView.BannerAdListener {
	private String listId;
	private String listName;
	private ListView listView;
	private TextView titleView;
	private ImageView modeButton;
	private View noResourceView;
	private View addView;
	private PlaylistSongAdapter songAdapter;
	private MusicPlayer playerManager;
	/**
	 * Filled in place by onResume, so the list shows nothing until the first reload returns songs.
	 */
	private List songs = MusicPlayer.createList();

	private MoPubView adView;
	private View adsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_detail);

		initPlayer();
		listId = getIntent().getStringExtra("list_id");
		listName = getIntent().getStringExtra("list_name");
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(listName);
		titleView.setOnClickListener(this);

		noResourceView = findViewById(R.id.no_resource_view);
		addView = findViewById(R.id.to_add_tv);
		addView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.pldetail_lv);
		View header = LayoutInflater.from(this).inflate(
				R.layout.playlist_detail_header, null);
		modeButton = (ImageView) header.findViewById(R.id.pldetail_mode);
		modeButton.setOnClickListener(this);
		header.findViewById(R.id.pldetail_add).setOnClickListener(this);

		// Added before setAdapter, which older platform versions require for header views; the
		// header takes position 0, ahead of the songs.
		listView.addHeaderView(header);

		songAdapter = new PlaylistSongAdapter(this, songs, listView);
		// The adapter keeps an intent that reopens this same playlist with both extras; onResume
		// builds an equal one for the player.
		Intent intent = new Intent(getApplicationContext(),
				PlayListDetailActivity.class);
		intent.putExtra("list_id", listId);
		intent.putExtra("list_name", listName);
		songAdapter.setPendingIntent(intent);
		listView.setAdapter(songAdapter);

		adsLayout = findViewById(R.id.ads_layout);
		adsLayout.findViewById(R.id.ads_delete).setOnClickListener(this);
		adView = (MoPubView) findViewById(R.id.adview);
		adView.setBannerAdListener(this);
		adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		adView.loadAd();

		playerManager = MusicPlayer.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume, since another screen sharing the player may have changed the
		// mode.
		setLoopMode(playerManager.getPlayMode());
		List list = MusicDao.getMusicList(getApplicationContext(), listId);
		// A null or empty result shows the no-resource view in place of the list and leaves the
		// songs list as it was.
		if (list != null && !list.isEmpty()) {
			songs.clear();
			songs.addAll(list);
			
			MusicEntity entity = playerManager.getCurrentEntity();
			// Only when the current song is in this playlist does the player take the reloaded
			// list; a song playing from elsewhere leaves the player's queue untouched.
			if(songs.contains(entity)){
				Intent intent = new Intent(getApplicationContext(),PlayListDetailActivity.class);
				intent.putExtra("list_id", listId);
				intent.putExtra("list_name", listName);
				playerManager.setPlaylist(songs, intent);
			}
			
			songAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			noResourceView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noResourceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		adView.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.pldetail_mode:
			// Cycles 1 → 3 → 2 → 4 → 1 (single loop, in turn, list loop, random); e.g. in mode 2 a
			// tap sets 4 and toasts the random label. A mode outside 1–4 matches no case and
			// nothing changes.
			switch (playerManager.getPlayMode()) {
			case 3:
				setLoopMode(2);
				showToast(getResources().getString(R.string.playlist_loop));
				break;
			case 2:
				setLoopMode(4);
				showToast(getResources().getString(R.string.playlist_random));
				break;
			case 1:
				setLoopMode(3);
				showToast(getResources().getString(R.string.playlist_in_turn));
				break;
			case 4:
				setLoopMode(1);
				showToast(getResources().getString(R.string.single_loop));
				break;
			}
			break;
		case R.id.to_add_tv:
		case R.id.pldetail_add:
			Intent intent = new Intent(this, AddMusicActivity.class);
			// AddMusicActivity receives the id as an int, so listId must hold decimal digits or
			// parseInt throws NumberFormatException.
			intent.putExtra("list_id", Integer.parseInt(listId));
			startActivity(intent);
			break;
		case R.id.ads_delete:
			adsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// modes: 1 single loop, 2 list loop, 3 in turn, 4 random
	private void setLoopMode(int mode) {
		// Stores the mode in the shared player first, then swaps the icon; an unknown mode is
		// still stored but leaves the old icon.
		this.playerManager.setPlayMode(mode);
		switch (mode) {
		case 3:
			modeButton.setImageResource(R.drawable.loop_normal_selector);
			break;
		case 2:
			modeButton.setImageResource(R.drawable.loop_repeat_selector);
			break;
		case 1:
			modeButton.setImageResource(R.drawable.loop_one_selector);
			break;
		case 4:
			modeButton.setImageResource(R.drawable.loop_random_selector);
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

	/**
	 * A failed load hides the whole ad row; a later successful load shows it again.
	 */
	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		adsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		adsLayout.setVisibility(View.VISIBLE);
	}
}
