/*
 * Runnable that refreshes the main screen's play state through MainActivity's static
 * updatePlayState.
 */
package com.calvoria.music.activity;

final class MainStateRunnable implements Runnable {
	
	final MainActivity activity;
	
	MainStateRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void run() {
		MainActivity.updatePlayState();
	}
}
