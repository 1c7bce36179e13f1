/*
 * Tests the playlist screens: the grid of lists with create, rename, open and delete; a list's
 * detail screen adding songs through the select screen, playing one and removing one; and the
 * add-to-playlist dialog of a local song row. Grid cells are compared as "name:count" strings. A
 * screen that another screen starts is built from the intent nextStarted returns, and the calling
 * screen is paused and resumed afterwards so it reloads what was changed.
 */
package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calvoria.music.DeviceSongs;
import com.calvoria.music.R;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.PlayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest extends LibraryTestBase {

	/**
	 * Keeps only the first word of the info text, so a cell named "Mine" with info "3 songs" gives
	 * "Mine:3".
	 */
	private static String listText(View cell) {
		return text(cell, R.id.playlist_name_tv) + ":" + text(cell, R.id.playlist_info_tv).split(" ")[0];
	}

	private List<String> grid(PlayListActivity activity) {
		List<String> cells = new java.util.ArrayList<String>();
		for (View cell : rows((GridView) activity.findViewById(R.id.playlist_gv))) {
			cells.add(listText(cell));
		}
		return cells;
	}

	/** Runs the create / rename screen the way the given intent starts it. */
	private void nameList(Intent intent, String name) {
		CreatePlayListActivity screen = Robolectric.buildActivity(CreatePlayListActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.et_create_music_list)).setText(name);
		click(screen.findViewById(R.id.positiveButton));
		assertTrue(screen.isFinishing());
	}

	// Job 3: the playlists screen shows each list with its song count; a list is created, renamed,
	// deleted with its songs, and opened.
	@Test
	public void createsRenamesDeletesAndOpensPlaylists() {
		ActivityController<PlayListActivity> controller = Robolectric.buildActivity(PlayListActivity.class).setup();
		PlayListActivity activity = controller.get();
		idle();
		String defaultList = app.getString(R.string.default_music_list);
		// A fresh install holds only the default list, with no songs.
		assertEquals(Arrays.asList(defaultList + ":0"), grid(activity));

		click(activity.findViewById(R.id.playlist_add_iv));
		nameList(nextStarted(), "Road trip");
		// The grid reloads only on resume, so the new list shows after pause and resume.
		controller.pause().resume();
		idle();
		assertEquals(Arrays.asList(defaultList + ":0", "Road trip:0"), grid(activity));

		GridView gridView = (GridView) activity.findViewById(R.id.playlist_gv);
		// The edit button of the second cell starts the rename screen, which is then run with the
		// new name.
		click(rows(gridView).get(1).findViewById(R.id.playlist_edit));
		nameList(nextStarted(), "Night drive");
		controller.pause().resume();
		idle();
		assertEquals("Night drive:0", grid(activity).get(1));

		// Opening a cell passes its name to the detail screen as list_name.
		gridView.performItemClick(rows(gridView).get(1), 1, 1);
		Intent open = nextStarted();
		assertEquals(PlayListDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Night drive", open.getStringExtra("list_name"));

		// Deleting updates the grid at once; after a reload it still holds one cell, so the delete
		// was stored.
		click(rows(gridView).get(1).findViewById(R.id.playlist_delete));
		confirm();
		assertEquals(Arrays.asList(defaultList + ":0"), grid(activity));
		controller.pause().resume();
		idle();
		assertEquals(1, grid(activity).size());
	}

	// Job 4: a playlist screen adds songs through the checkbox screen (select all), plays them and
	// removes one.
	@Test
	public void playlistAddsSongsPlaysAndRemovesOne() {
		// Songs are installed out of order; every list built below shows them sorted by title.
		DeviceSongs.install(app, "Beta|Marla Venn", "Alpha|Juno Farrow");
		Intent intent = new Intent(app, PlayListDetailActivity.class).putExtra("list_id", "1").putExtra("list_name", "Mine");
		ActivityController<PlayListDetailActivity> controller = Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup();
		PlayListDetailActivity detail = controller.get();
		// List "1" has no songs yet, so the empty view is shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_resource_view).getVisibility());

		click(detail.findViewById(R.id.to_add_tv));
		AddMusicActivity add = Robolectric.buildActivity(AddMusicActivity.class, nextStarted()).setup().get();
		idle();
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_lv).getVisibility());
		assertEquals(Arrays.asList("Alpha", "Beta"), names((ListView) add.findViewById(R.id.add_lv)));
		// Select all ticks every song and add_rela_delete adds them; a success toast follows and
		// the select screen finishes.
		click(add.findViewById(R.id.add_cb_selectall));
		click(add.findViewById(R.id.add_rela_delete));
		assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		// Resuming reloads the list, which now holds both songs in title order.
		controller.pause().resume();
		ListView list = (ListView) detail.findViewById(R.id.pldetail_lv);
		assertEquals(Arrays.asList("Alpha", "Beta"), names(list));
		click(rows(list).get(1));
		assertEquals("Beta", player.getCurrentEntity().getName());
		assertEquals(PlayState.PLAY_STATE, player.getCurrentEntity().getPlayState());

		// Removing Alpha leaves Beta on screen and one row for list "1" in the database.
		click(rows(list).get(0).findViewById(R.id.music_delete_iv));
		assertEquals(Arrays.asList("Beta"), names(list));
		assertEquals(1, MusicDao.getMusicList(app, "1").size());
	}

	// Job 5: a local song row's menu adds the song to a playlist from the dialog, which shows each
	// list's song count; the second add of the same song fails.
	@Test
	public void rowMenuAddsSongToPlaylist() {
		DeviceSongs.install(app, "Alpha|Juno Farrow");
		LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		idle();
		View row = rows((ListView) activity.findViewById(R.id.local_lv)).get(0);
		// Two passes add the same song to the first list: the dialog shows its count as 0 and then
		// 1, the first add succeeds and the second is refused.
		for (int attempt = 0; attempt < 2; attempt++) {
			click(row.findViewById(R.id.local_add_iv));
			ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_add_music_to_list);
			View first = rows(lists).get(0);
			assertEquals(String.valueOf(attempt), text(first, R.id.tv_item_music_list_count));
			lists.performItemClick(first, 1, 1);
			idle();
			assertEquals(app.getString(attempt == 0 ? R.string.success : R.string.add_to_playlist_failed),
					ShadowToast.getTextOfLatestToast());
		}
		// The song went into list "1" only; list "2" has no songs, so it gives null.
		assertEquals("Alpha", ((com.calvoria.music.entity.MusicEntity) MusicDao.getMusicList(app, "1").get(0)).getName());
		assertNull(MusicDao.getMusicList(app, "2"));
	}
}
