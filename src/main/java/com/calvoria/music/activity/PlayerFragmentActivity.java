/*
 * FragmentActivity counterpart of PlayerActivity with the same MiniPlayerBar lifecycle; it offers
 * only initPlayer and keeps the bar private. Subclasses must call initPlayer before onStart, since
 * onStart, onResume and onStop use the bar without a null check.
 */
package com.calvoria.music.activity;

import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.media.MiniPlayerBar;
import com.calvoria.music.player.MusicPlayer;

public class PlayerFragmentActivity extends ToastFragmentActivity {

	private MiniPlayerBar player;

	protected final void initPlayer() {
		player = new MiniPlayerBar(this);
	}

	protected void onPause() {
		super.onPause();
		ImageLoader.getInstance().pauseLoads();
	}

	protected void onResume() {
		super.onResume();
		ImageLoader.getInstance().resumeLoads();
		// Binding on each resume happens before updatePlayState.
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
