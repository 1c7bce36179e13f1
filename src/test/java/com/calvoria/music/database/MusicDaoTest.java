/*
 * Checks the music database layer against songs placed on the device with DeviceSongs.install and
 * read back through MusicFileLoader.scanMusic. All tests but the upgrade one install files and
 * scan them, then file a scanned song under a playlist id with inList(). They check what MusicDao
 * reports: a failed insert, duplicate songs and singers, deleting a list, songs whose file is
 * gone, and opening a database left at version 1.
 */
package com.calvoria.music.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.calvoria.music.DeviceSongs;
import com.calvoria.music.activity.LibraryTestBase;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.media.MusicFileLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The playlist store and the scan rules the library screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MusicDaoTest extends LibraryTestBase {

	/**
	 * The tests expect the scan order to follow the install order, as the deletion test shows.
	 */
	private MusicEntity scanned(int index) {
		return (MusicEntity) MusicFileLoader.scanMusic(app).get(index);
	}

	private MusicEntity inList(int listId, MusicEntity song) {
		// addMusic files the song under the playlist id held in the list position field. List 1 is
		// always present, as the deletion test leaves it as the only list.
		song.setListPosition(listId);
		return song;
	}

	@Test
	public void addMusicReportsFailureWhenInsertFails() {
		DeviceSongs.install(app, "Alpha|Juno Farrow");
		SQLiteDatabase db = MusicDatabaseHelper.getInstance(app).getWritableDatabase();
		// Dropping list_music makes the insert fail, and addMusic must then return false.
		db.execSQL("DROP TABLE list_music");
		db.close();
		assertFalse(MusicDao.addMusic(app, inList(1, scanned(0))));
	}

	@Test
	public void sameSongOnceInAListAndSingerIconKeptOnce() {
		DeviceSongs.install(app, "Alpha|Juno Farrow");
		assertTrue(MusicDao.addMusic(app, inList(1, scanned(0))));
		// The same song is refused a second time in the same list, but another list may hold it.
		assertFalse(MusicDao.addMusic(app, inList(1, scanned(0))));
		long other = MusicDao.createPlayList(app, "Other");
		assertTrue(MusicDao.addMusic(app, inList((int) other, scanned(0))));

		assertTrue(MusicDao.saveSinger(app, "juno farrow", "http://127.0.0.1/a.png"));
		// A second save for the same singer name is refused, and the first icon URL is kept.
		assertFalse(MusicDao.saveSinger(app, "juno farrow", "http://127.0.0.1/b.png"));
		assertEquals("http://127.0.0.1/a.png", MusicDao.getSingerIcon(app, "juno farrow"));
	}

	@Test
	public void deletePlayListDropsOnlyThatListAndItsSongs() {
		DeviceSongs.install(app, "Alpha|Juno Farrow");
		int list = (int) MusicDao.createPlayList(app, "Gone");
		MusicDao.addMusic(app, inList(list, scanned(0)));
		MusicDao.addMusic(app, inList(1, scanned(0)));
		MusicDao.deletePlayList(app, list);
		// Only list 1 remains. The deleted list's songs come back as null, not an empty list, and
		// list 1 keeps its own copy of the song.
		assertEquals(1, MusicDao.getPlayLists(app).size());
		assertNull(MusicDao.getMusicList(app, String.valueOf(list)));
		assertEquals(1, MusicDao.getMusicList(app, "1").size());
	}

	@Test
	public void listAndScanSkipSongsWhoseFileIsGone() {
		List<File> files = DeviceSongs.install(app, "Alpha|Juno Farrow", "Beta|Marla Venn");
		MusicDao.addMusic(app, inList(1, scanned(0)));
		MusicDao.addMusic(app, inList(1, scanned(1)));
		// Deleting the first file must hide that song both from the stored list and from a new
		// scan.
		assertTrue(files.get(0).delete());
		List songs = MusicDao.getMusicList(app, "1");
		assertEquals(1, songs.size());
		assertEquals("Beta", ((MusicEntity) songs.get(0)).getName());
		assertEquals(1, MusicFileLoader.scanMusic(app).size());
	}

	@Test
	public void upgradeFromVersionOneAddsSingerTable() {
		// A version 1 database holding only play_list is placed where the helper opens its file,
		// so the next MusicDao call opens an old database.
		File file = app.getDatabasePath("finder_music.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE play_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		old.execSQL("INSERT INTO play_list (name) VALUES ('Kept')");
		old.setVersion(1);
		old.close();
		// saveSinger succeeding shows the singer table now exists, and the old playlist row is
		// still there.
		assertTrue(MusicDao.saveSinger(app, "juno farrow", "http://127.0.0.1/a.png"));
		assertEquals("Kept", ((com.calvoria.music.entity.ResultSection) MusicDao.getPlayLists(app).get(0)).getSectionTitle());
	}
}
