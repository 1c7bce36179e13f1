/*
 * Keeps the play button in step with the shared MusicPlayer in two ways: while started, the
 * activity is a registered player listener, and each callback passes a small runnable to
 * runOnUiThread so view changes run on the UI thread; and the static current field lets
 * updatePlayState reach the live screen from outside. On resume a MainStateRunnable is posted to
 * the activity's handler, and onDestroy clears both that handler and current.
 */
package com.calvoria.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.MusicPlayer;
import com.calvoria.music.player.PlaybackListener;
import com.calvoria.music.player.UpdateChecker;

import java.util.ArrayList;

/**
 * The launcher: search box, local music with its song count, playlists, downloads and a play/pause
 * button for the current track. Checks for an update once on start.
 */
public class MainActivity extends ToastActivity implements PlaybackListener, View.OnClickListener {

	/** The shown main screen, for the static play-state refresh; null while none is alive. */
	private static MainActivity current;

	ImageView playButton;

	TextView songCountText;

	ArrayList localEntities = new ArrayList();

	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Set here and again in onResume, so updatePlayState targets the latest created or resumed
		// screen.
		current = this;
		playButton = (ImageView) findViewById(R.id.main_play_iv);
		songCountText = (TextView) findViewById(R.id.main_song_count_tv);
		playButton.setOnClickListener(this);
		findViewById(R.id.main_search_tv).setOnClickListener(this);
		findViewById(R.id.main_local_layout).setOnClickListener(this);
		findViewById(R.id.main_playlist_tv).setOnClickListener(this);
		findViewById(R.id.main_download_tv).setOnClickListener(this);
		new LocalMusicCountTask(this).execute();
		new UpdateChecker().checkUpdate(this, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so callbacks only arrive between the two.
		MusicPlayer.getInstance().addPlayerListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		handler.post(new MainStateRunnable(this));
	}

	@Override
	protected void onStop() {
		super.onStop();
		MusicPlayer.getInstance().removePlayerListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a MainStateRunnable still queued so it cannot touch a destroyed screen.
		handler.removeCallbacksAndMessages(null);
		// A newer MainActivity may already have taken current, so only this instance clears
		// itself.
		if (current == this) {
			current = null;
		}
	}

	/**
	 * Shows pause while the player plays, play otherwise.
	 */
	static void updatePlayState() {
		// Does nothing while no main screen is alive, so callers need not check first.
		if (current != null) {
			current.playButton.setImageResource(MusicPlayer.getInstance().isPlaying()
					? R.drawable.home_pause_selector : R.drawable.home_play_selector);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_search_tv:
				startActivity(new Intent(this, SearchActivity.class).putExtra("intent_from", 1));
				break;
			case R.id.main_local_layout:
				// localEntities starts empty, so whatever it holds at the moment of the click is
				// what the local music screen receives.
				startActivity(new Intent(this, LocalMusicActivity.class).putParcelableArrayListExtra("entity_list", localEntities));
				break;
			case R.id.main_playlist_tv:
				startActivity(new Intent(this, PlayListActivity.class));
				break;
			case R.id.main_download_tv:
				startActivity(new Intent(this, DownloadManagerActivity.class));
				break;
			case R.id.main_play_iv:
				MusicPlayer playerManager = MusicPlayer.getInstance();
				// An idle player has nothing to pause or resume.
				if (!playerManager.isIdle()) {
					if (playerManager.isPlaying()) {
						playerManager.pause();
					} else {
						// Resuming restarts playback through startEntity with the entity the
						// player already holds.
						playerManager.startEntity(playerManager.getCurrentEntity());
					}
				}
				break;
		}
	}

	@Override
	public void onTrackStart(MusicEntity musicEntity) {
		runOnUiThread(new PauseIconSetter(this));
	}

	@Override
	public void onTrackEnded(MusicEntity musicEntity) {
		runOnUiThread(new PlayIconSetter(this));
	}

	@Override
	public void onTrackResume(MusicEntity musicEntity) {
		runOnUiThread(new PauseIconSetter(this));
	}

	@Override
	public void onDisplayStateChanged(Context context, int id, MusicEntity musicEntity) {
		// Unlike the other callbacks, this one passes the entity on to the runnable it posts.
		runOnUiThread(new PlaybackIconUpdater(this, musicEntity));
	}

	@Override
	public void onTrackStop(MusicEntity musicEntity) {
		runOnUiThread(new PlayIconSetter(this));
	}

	@Override
	public void onProgress(long progress, MusicEntity musicEntity) {
		// Progress reports are treated like a start or resume: each one posts the same
		// PauseIconSetter runnable.
		runOnUiThread(new PauseIconSetter(this));
	}

	@Override
	public void onTrackPaused(MusicEntity musicEntity) {
		runOnUiThread(new PlayIconSetter(this));
	}

	@Override
	public void onTrackUnpaused(MusicEntity musicEntity) {
		runOnUiThread(new PauseIconSetter(this));
	}
}
