/*
 * Shows the player's current queue with its size in the title, a play-mode button and a cover of
 * the current song as background. Everything is read from the shared MusicPlayer at creation. The
 * activity registers as a playback listener on resume and unregisters on destroy. Of the listener
 * callbacks, only onTrackResume acts, refreshing the rows and the cover. The mode button cycles
 * the same four modes as the playlist screen, with its own icon set.
 */
package com.calvoria.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;

public class PlayQueueActivity extends ToastActivity implements View.OnClickListener,PlaybackListener {
	private ListView queueList;
	MusicPlayer playerManager;
	private PlayListAdapter queueAdapter;
	private TextView titleView;
	private ImageView modeButton;
	ImageView blurBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dialog_playlist);
		playerManager = MusicPlayer.getInstance();

		blurBackground = (ImageView) findViewById(R.id.player_blur_background);
		titleView = (TextView) findViewById(R.id.title);
		// Reads as the queue label followed by the size in brackets, e.g. label(12); it is set
		// once and does not follow later queue changes.
		titleView.setText(new StringBuilder().append(
				getResources().getString(R.string.playqueue_title)).append("(")
				.append(playerManager.getPlaylistSize()).append(")").toString());
		modeButton = (ImageView) findViewById(R.id.mode);
		modeButton.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		queueList = (ListView) findViewById(R.id.list);
		// The empty view has to sit in the list's parent for setEmptyView to show it; it starts
		// GONE and the list toggles it as the adapter empties or fills.
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.layout_no_file_view, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) queueList.getParent()).addView(emptyView);
		queueList.setEmptyView(emptyView);
		queueAdapter = new PlayListAdapter(this, playerManager.getPlaylist());
		queueList.setAdapter(queueAdapter);
		// Passes the player's own mode back, so in effect only the icon is set here.
		setLoopMode(playerManager.getPlayMode());

		loadCover(playerManager.getCurrentEntity());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, while removal happens only in onDestroy.
		playerManager.addPlayerListener(this);
	}

	@Override
	protected void onDestroy() {
		playerManager.removePlayerListener(this);
		super.onDestroy();
	}

	/**
	 * A null entity does nothing. With an image path, the cover is loaded from it at 100x100.
	 * Without one, the old background is cleared and MusicApi is asked for the song icon, with the
	 * reply going to QueueHandler.
	 */
	final void loadCover(MusicEntity song) {
		if (song != null) {
			if (!TextUtils.isEmpty(song.getExtraStr2())) {
				ImageLoader.getInstance().loadImage(
						song.getExtraStr2(),
						new CoverImageCallback(this), 100,100);
			} else {
				blurBackground.setImageDrawable(null);
				MusicApi.requestSongIcon(getApplicationContext(),
						song, new QueueHandler(this));
			}
		}
	}

	@Override
	public final void onTrackStart(MusicEntity song) {
		
	}

	@Override
	public final void onTrackEnded(MusicEntity song) {
		
	}

	@Override
	public final void onTrackResume(MusicEntity song) {
		// Redraws the rows so they reflect the resumed song, then loads that song's cover.
		queueAdapter.notifyDataSetChanged();
		loadCover(song);
	}

	@Override
	public final void onDisplayStateChanged(Context context, int state,
			MusicEntity song) {
		
	}

	@Override
	public final void onTrackStop(MusicEntity song) {
		
	}

	@Override
	public final void onProgress(long progress,
			MusicEntity song) {
		
	}

	@Override
	public final void onTrackPaused(MusicEntity song) {
		
	}

	@Override
	public final void onTrackUnpaused(MusicEntity song) {
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mode:
			// Same cycle 1 → 3 → 2 → 4 → 1; e.g. from single loop (1) a tap gives in turn (3) with
			// its toast, and an unknown mode does nothing.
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
				showToast(getResources().getString(
						R.string.playlist_in_turn));
				break;
			case 4:
				setLoopMode(1);
				showToast(getResources().getString(R.string.single_loop));
				break;
			}
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}
	}

	// modes: 1 single loop, 2 list loop, 3 in turn, 4 random
	private void setLoopMode(int mode) {
		// Player first, icon second; an unknown mode is stored but leaves the icon as it was.
		playerManager.setPlayMode(mode);
		switch (mode) {
		case 3:
			modeButton.setImageResource(R.drawable.muisc_playlist_in_turn);
			break;
		case 2:
			modeButton.setImageResource(R.drawable.muisc_list_loop);
			break;
		case 1:
			modeButton.setImageResource(R.drawable.muisc_single_loop);
			break;
		case 4:
			modeButton.setImageResource(R.drawable.muisc_random);
			break;
		}
	}
}
