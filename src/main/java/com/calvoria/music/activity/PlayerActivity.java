/*
 * Base activity that hosts a MiniPlayerBar and ties it, the image loader and the player service to
 * the activity lifecycle. Subclasses must call initPlayer or initPlayerWithFlag in onCreate.
 * onStart, onResume and onStop use player without a null check, while onDestroy and onBackPressed
 * accept a null player.
 */
package com.calvoria.music.activity;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.media.MiniPlayerBar;
import com.calvoria.music.player.MusicPlayer;

public class PlayerActivity extends ToastActivity {

	protected MiniPlayerBar player;

	protected final void initPlayer() {
		player = new MiniPlayerBar(this);
	}

	protected final void initPlayerWithFlag() {
		player = new MiniPlayerBar(this, (byte) 0);
	}

	protected final void setPlayerEnabled(boolean flag) {
		player.setVisible(flag);
	}

	/**
	 * Image loads pause while the screen is hidden and resume in onResume.
	 */
	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().pauseLoads();
	}

	protected void onResume() {
		super.onResume();
		ImageLoader.getInstance().resumeLoads();
		// The service is bound again on each resume, before the bar updates its play state.
		MusicPlayer.getInstance().bindPlayerService();
		player.updatePlayState();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.releaseCover();
		}
	}

	public void onBackPressed() {
		// An open playlist panel is closed first; only then does Back leave the screen.
		if (player == null
				|| !player.dismissPlaylist())
			super.onBackPressed();
	}

	protected void onStop() {
		super.onStop();
		player.pause();
	}

	protected void onStart() {
		super.onStart();
		player.play();
	}
}
