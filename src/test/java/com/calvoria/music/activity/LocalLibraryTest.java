package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.FileObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calvoria.music.DeviceSongs;
import com.calvoria.music.R;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.media.MusicFileObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest extends LibraryTestBase {

	private LocalMusicActivity openLocal() {
		LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
		// setup() runs the activity up to resume. idle() then lets the list finish loading.
		idle();
		return activity;
	}

	// Job 1: the songs tab lists every song longer than 30 s by title with its singer; a tap
	// plays, a second tap pauses, a third resumes; the header cycles the play mode.
	@Test
	public void songsTabPlaysPausesAndChangesMode() {
		// The 20000 ms jingle is under the 30 s floor and must not be listed. Beta is installed
		// first, so a title sort is what puts Alpha first.
		DeviceSongs.install(app, "Beta|Marla Venn", "Alpha|Juno Farrow", "Jingle|Ad|20000");
		LocalMusicActivity activity = openLocal();
		ListView list = (ListView) activity.findViewById(R.id.local_lv);
		assertEquals(Arrays.asList("Alpha", "Beta"), names(list));
		assertEquals("Juno Farrow", text(rows(list).get(0), R.id.music_info_tv));

		click(rows(list).get(0));
		MusicEntity alpha = player.getCurrentEntity();
		assertEquals("Alpha", alpha.getName());
		assertEquals(PlayState.PLAY_STATE, alpha.getPlayState());
		// Tapping the playing song again pauses it rather than restarting.
		click(rows(list).get(0));
		assertEquals(PlayState.PAUSE_STATE, alpha.getPlayState());
		click(rows(list).get(0));
		assertEquals(PlayState.PLAY_STATE, alpha.getPlayState());

		int mode = player.getPlayMode();
		click(list.findViewById(R.id.local_play_mode));
		// Expected cycle 1→3→2→4→1. Any other starting mode is expected to become 1.
		assertEquals(mode == 1 ? 3 : mode == 3 ? 2 : mode == 2 ? 4 : 1, player.getPlayMode());
	}

	// Job 2: the singers tab groups the songs by singer with counts; a missing icon is fetched
	// once from the music API and kept in singer_info; a tap opens the singer's songs.
	@Test
	public void singersTabCountsFetchesIconAndOpensSinger() throws Exception {
		DeviceSongs.install(app, "Harbor Lights|Marla Venn", "Paper Moon|Marla Venn", "Alpha|Juno Farrow");
		LocalMusicActivity activity = openLocal();
		((ViewPager) activity.findViewById(R.id.local_pager)).setCurrentItem(1);
		idle();
		ListView singers = (ListView) activity.findViewById(R.id.singer_lv);
		// The icon arrives asynchronously, so the test waits. Singer names are stored lowercased.
		waitFor(() -> MusicDao.getSingerIcon(app, "marla venn") != null);
		assertTrue(MusicDao.getSingerIcon(app, "marla venn").endsWith(".png"));
		List<View> rows = rows(singers);
		assertEquals(2, rows.size());
		// Singer order is not asserted, so the row is picked by name.
		View marla = text(rows.get(0), R.id.music_name_tv).equals("marla venn") ? rows.get(0) : rows.get(1);
		// The info text starts with the song count, e.g. "2 " for two songs.
		assertTrue(text(marla, R.id.music_info_tv).startsWith("2 "));

		click(marla);
		Intent intent = nextStarted();
		assertEquals(LocalSingerDetailActivity.class.getName(), intent.getComponent().getClassName());
		LocalSingerDetailActivity detail = Robolectric.buildActivity(LocalSingerDetailActivity.class, intent).setup().get();
		idle();
		assertEquals(Arrays.asList("Harbor Lights", "Paper Moon"), names((ListView) detail.findViewById(R.id.local_lv)));
	}

	// Job 6: deleting a local song removes its file, its row and its rows in every playlist;
	// deleting a singer deletes all of the singer's songs.
	@Test
	public void deletesSongAndSingerWithTheirPlaylistRows() {
		List<File> files = DeviceSongs.install(app, "Alpha|Juno Farrow", "Beta|Marla Venn", "Gamma|Marla Venn");
		LocalMusicActivity activity = openLocal();
		ListView list = (ListView) activity.findViewById(R.id.local_lv);
		// getItemAtPosition counts the header at 0, unlike rows(), so position 1 is Alpha.
		MusicEntity alpha = (MusicEntity) list.getItemAtPosition(1);
		// Puts Alpha in playlist 1, so the delete must also remove that playlist row.
		alpha.setListPosition(1);
		assertTrue(MusicDao.addMusic(app, alpha));

		View row = rows(list).get(0);
		click(row.findViewById(R.id.local_delete_iv));
		confirm();
		assertFalse(files.get(0).exists());
		assertEquals(Arrays.asList("Beta", "Gamma"), names(list));
		// With its only song removed, playlist 1 reads back as null.
		assertEquals(null, MusicDao.getMusicList(app, "1"));

		((ViewPager) activity.findViewById(R.id.local_pager)).setCurrentItem(1);
		idle();
		ListView singers = (ListView) activity.findViewById(R.id.singer_lv);
		// With Alpha gone, Marla Venn is the only singer left, so she is row 0.
		View marla = rows(singers).get(0);
		assertEquals("marla venn", text(marla, R.id.music_name_tv));
		click(marla.findViewById(R.id.local_delete_iv));
		confirm();
		assertFalse(files.get(1).exists());
		assertFalse(files.get(2).exists());
		assertEquals(0, rows(singers).size());
	}

	// Job 7: the folder watch reports a deleted file to the player service, which moves on from
	// the deleted song, and the songs tab no longer lists it.
	@Test
	public void folderWatchSkipsDeletedPlayingSong() {
		List<File> files = DeviceSongs.install(app, "Alpha|Juno Farrow", "Beta|Marla Venn");
		ActivityController<LocalMusicActivity> controller = Robolectric.buildActivity(LocalMusicActivity.class).setup();
		idle();
		ListView list = (ListView) controller.get().findViewById(R.id.local_lv);
		// The test expects play mode 2 to move on to Beta once Alpha is gone.
		player.setPlayMode(2);
		click(rows(list).get(0));
		assertEquals("Alpha", player.getCurrentEntity().getName());

		FileObserver watch = null;
		for (FileObserver observer : MusicFileObserver.createObservers()) {
			// Picks the observer whose path field is the folder holding the test's files.
			if (files.get(0).getParent().equals(ReflectionHelpers.getField(observer, "path"))) {
				watch = observer;
			}
		}
		assertNotNull(watch);
		assertTrue(files.get(0).delete());
		// The file is deleted first so the handler sees it gone. The event is then delivered by
		// hand.
		watch.onEvent(FileObserver.DELETE, files.get(0).getName());
		idle();
		assertEquals("Beta", player.getCurrentEntity().getName());
		// Pausing and resuming makes the songs tab reload from storage.
		controller.pause().resume();
		idle();
		assertEquals(Arrays.asList("Beta"), names(list));
	}
}
