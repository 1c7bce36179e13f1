/*
 * Checks the main screen with two device songs installed: it shows their count, each of its four
 * entry views starts the matching screen, and each started screen sets up from that intent without
 * finishing. It then checks the extras passed to search and local, and that the play button swaps
 * between its play and pause images. The visible text of the window is gathered by a walk of the
 * view tree and printed, not asserted.
 */
package com.calvoria.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoria.music.DeviceSongs;
import com.calvoria.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts as the manifest says and its main screen shows the device's songs and opens each screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LibraryTestBase {

	@Test
	public void startsAndShowsTheMainScreen() throws Exception {
		// Both songs take the default length of 180000 ms, so both pass the scan's 30000 ms filter
		// and the count below is 2.
		DeviceSongs.install(app, "First Song|Singer A", "Second Song|Singer B");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();

		// The label is the number, one space, then the songs string, so two songs read "2 " plus
		// that string.
		assertEquals("2 " + main.getString(R.string.songs), main.songCountText.getText().toString());
		StringBuilder shown = new StringBuilder();
		texts(main.getWindow().getDecorView(), shown);
		System.out.println("Main screen:" + shown);

		// entries and screens are parallel arrays: the view at index i must start the class at
		// index i, so a new entry needs its class at the same index.
		int[] entries = {R.id.main_search_tv, R.id.main_local_layout, R.id.main_playlist_tv, R.id.main_download_tv};
		Class<?>[] screens = {SearchActivity.class, LocalMusicActivity.class, PlayListActivity.class, DownloadManagerActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			Intent intent = nextStarted();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// asSubclass is needed because the array holds Class<?>; building each screen from its
			// own intent shows it can start with exactly the extras the main screen sent.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			idle();
			assertFalse(screen.isFinishing());
		}
		// The loop consumed every started intent, so these views are clicked again to read the
		// extras: search gets intent_from 1, local gets both songs in entity_list.
		main.findViewById(R.id.main_search_tv).performClick();
		assertEquals(1, nextStarted().getIntExtra("intent_from", 0));
		main.findViewById(R.id.main_local_layout).performClick();
		assertTrue(nextStarted().getParcelableArrayListExtra("entity_list").size() == 2);

		play(0, song("First Song", "Singer A", 180000));
		click(main.playButton); // pause, then resume: the button shows pause at once
		// After the first click the song is paused, so the button shows the play image; the second
		// click resumes and it shows pause.
		assertEquals(R.drawable.home_play_selector, shadowOf(main.playButton.getDrawable()).getCreatedFromResId());
		click(main.playButton);
		assertEquals(R.drawable.home_pause_selector, shadowOf(main.playButton.getDrawable()).getCreatedFromResId());
	}

	/**
	 * A view that is not VISIBLE ends the walk for its whole subtree, so text inside hidden
	 * layouts is left out; each non-empty TextView adds one indented line.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
