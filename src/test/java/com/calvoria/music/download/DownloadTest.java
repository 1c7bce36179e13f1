package com.calvoria.music.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoria.music.DeviceSongs;
import com.calvoria.music.R;
import com.calvoria.music.activity.DownloadManagerActivity;
import com.calvoria.music.activity.SearchActivity;
import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.database.DownloadUrlDao;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.player.PlaybackTestBase;
import com.calvoria.music.storage.StorageUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads as the app runs them: a song found online goes through DownloadController, the
 * download engine and its worker to a file under the download folder, against the music API
 * stand-in; the download screen shows, pauses, resumes, deletes and plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends PlaybackTestBase {

	@Before
	public void freshEngine() {
		forgetEngine();
	}

	@After
	public void release() {
		// Releases transfers a test held with hold(), so no worker stays blocked once the
		// singletons are dropped.
		DownloadHelper.resumeAll();
		forgetEngine();
	}

	/** The download engine's singletons would keep a test's context and threads for the next. */
	static void forgetEngine() {
		// The listener list is static, so without clearing it would keep listeners from earlier
		// tests' screens.
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.<List<?>> getStaticField(DownloadManager.class, "listeners").clear();
		ReflectionHelpers.setStaticField(DownloadController.class, "instance", null);
		forgetSingletons();
	}

	// Job 1: the download button of a search row; sources from /getdurl, the file, its rows.
	@Test
	public void downloadFromSearchRowWritesFileAndRows() throws Exception {
		Intent intent = new Intent(app, SearchActivity.class).putExtra("intent_key", "low tide letters");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView results = search.findViewById(R.id.search_result_lv);
		// The row is found by file uid, since its position in the results is not fixed.
		waitFor(() -> results.getAdapter() != null && row(results, "1003") >= 0);
		results.getAdapter().getView(row(results, "1003"), null, results).findViewById(R.id.music_down).performClick();

		waitFor(() -> state("1003") == DownloadState.STATE_FINISH);
		// Every lookup in this class uses 113 as the file type, as the stored beans do.
		MulitDownloadBean bean = DownloadDao.findDownloadByFileUid(app, "1003", 113);
		assertEquals(StorageUtil.getDefaultDownloadPath(), bean.getPath());
		File file = new File(bean.getPath(), "Low Tide Letters1003.mp3");
		assertArrayEquals(fetch("/audio/1003.mp3"), Files.readAllBytes(file.toPath()));
		assertEquals(file.length(), bean.getCurrentLength());
		assertFalse(new File(bean.getPath(), "113_1003.tmp").exists());
		assertEquals(server.getUrl() + "/audio/1003.mp3", bean.getDownloadUrl());
		// The mirror source is stored under down id "<uid>-2", here "1003-2".
		assertEquals("1003-2", DownloadUrlDao.queryDownloadInfo(app, server.getUrl() + "/mirror/1003.mp3").getDownId());
		waitFor(() -> logged("1", "musicid", "1003"));
	}

	// Job 2: the ongoing notification and the row while it runs; the finished notification.
	@Test
	public void progressIsShownWhileRunningAndTheEndIsAnnounced() throws Exception {
		DownloadManagerActivity screen = openScreen();
		// Holding before the start keeps the transfer in STATE_DOWNING long enough to inspect the
		// notification and the row.
		hold();
		start(1004, "Salt in the Wind");
		waitFor(() -> itemRow(screen, "1004") != null && itemRow(screen, "1004").getState() == DownloadState.STATE_DOWNING);
		Notification ongoing = notification(R.string.downloading);
		// With one download running, the ticker starts with "1 ".
		assertEquals("1 " + app.getString(R.string.download_notify_value_promt), ongoing.tickerText.toString());
		MulitDownloadBean running = itemRow(screen, "1004");
		assertEquals(fetch("/audio/1004.mp3").length, running.getContentLength());
		View row = view(screen, "1004");
		// The right column shows current size over total size.
		assertEquals(running.getCurSize() + "/" + running.getSize(), text(row, R.id.downmanager_minfo_content_right));
		// The speed text ends with "/s ".
		assertTrue(text(row, R.id.downmanager_minfo_content_single).endsWith("/s "));

		DownloadHelper.resumeAll();
		waitFor(() -> notification(R.string.downloaded) != null);
		// The ongoing notification is removed once the finished one is posted.
		assertNull(notification(R.string.downloading));
		waitFor(() -> itemRow(screen, "1004").getState() == DownloadState.STATE_FINISH);
		// A finished row shows the singer's name after " | ".
		assertTrue(text(view(screen, "1004"), R.id.downmanager_minfo_content_single).endsWith(" | Marla Venn"));
	}

	// Job 3: the row's button pauses a running download and resumes it to the end.
	@Test
	public void pauseAndResumeOneDownload() throws Exception {
		DownloadManagerActivity screen = openScreen();
		hold();
		start(1005, "Anchor Song");
		waitFor(() -> itemRow(screen, "1005") != null && itemRow(screen, "1005").getState() == DownloadState.STATE_DOWNING);
		view(screen, "1005").findViewById(R.id.task_action).performClick();
		// Both the stored state and the row on screen must turn to paused.
		waitFor(() -> state("1005") == DownloadState.STATE_PAUSE && itemRow(screen, "1005").getState() == DownloadState.STATE_PAUSE);
		// A download paused by its own button stays paused through resumeAll. The 300 ms sleep
		// gives it time to change state if it were going to.
		DownloadHelper.resumeAll();
		Thread.sleep(300);
		assertEquals(DownloadState.STATE_PAUSE, state("1005"));

		// The same button resumes the download from pause.
		view(screen, "1005").findViewById(R.id.task_action).performClick();
		waitFor(() -> state("1005") == DownloadState.STATE_FINISH);
		assertArrayEquals(fetch("/audio/1005.mp3"), Files.readAllBytes(file("Anchor Song1005.mp3").toPath()));
	}

	// Job 3: the downloading header pauses all running downloads, then starts them all again.
	@Test
	public void pauseAllAndStartAllFromTheHeader() throws Exception {
		DownloadManagerActivity screen = openScreen();
		hold();
		start(1006, "Lighthouse Keeper");
		start(1007, "Undertow");
		waitFor(() -> itemRow(screen, "1007") != null && itemRow(screen, "1007").getState() == DownloadState.STATE_DOWNING);
		TextView header = (TextView) header(screen).findViewById(R.id.downmanager_mtitle_delbtn);
		// While downloads are running, the header button offers to pause all.
		assertEquals(app.getString(R.string.pause_all), header.getText().toString());
		header.performClick();
		waitFor(() -> state("1006") == DownloadState.STATE_PAUSE && state("1007") == DownloadState.STATE_PAUSE);
		// Releasing the held transfers does not restart paused ones. The header then offers to
		// start all.
		DownloadHelper.resumeAll();
		waitFor(() -> itemRow(screen, "1006").getState() == DownloadState.STATE_PAUSE
				&& itemRow(screen, "1007").getState() == DownloadState.STATE_PAUSE);
		header = (TextView) header(screen).findViewById(R.id.downmanager_mtitle_delbtn);
		assertEquals(app.getString(R.string.start_all), header.getText().toString());
		header.performClick();
		waitFor(() -> state("1006") == DownloadState.STATE_FINISH && state("1007") == DownloadState.STATE_FINISH);
	}

	// Job 4: deleting one finished download with its file, from its row's delete button.
	@Test
	public void deleteOneDownloadWithItsFile() throws Exception {
		DownloadManagerActivity screen = downloaded(1008, "Sea Glass Summer");
		view(screen, "1008").findViewById(R.id.task_delete_iv).performClick();
		// Checking the box asks for the file to be deleted as well.
		ShadowDialog.getLatestDialog().findViewById(R.id.checkbox).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> itemRow(screen, "1008") == null && state("1008") == null);
		assertFalse(file("Sea Glass Summer1008.mp3").exists());
		// The empty view shows once the last row is gone.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_resource_view).getVisibility());
	}

	// Job 4: without the box checked the file stays; clearing the history empties the list.
	@Test
	public void clearHistoryKeepsFilesWhenNotAsked() throws Exception {
		DownloadManagerActivity screen = downloaded(1009, "Northern Lights Parade");
		// With nothing running, the header button clears the history.
		header(screen).findViewById(R.id.downmanager_mtitle_delbtn).performClick();
		// The box is left unchecked, so the file must stay.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> itemRow(screen, "1009") == null && state("1009") == null);
		assertTrue(file("Northern Lights Parade1009.mp3").exists());
	}

	// Job 4: several downloads at once from edit mode, with their files.
	@Test
	public void deleteSelectedDownloadsInEditMode() throws Exception {
		start(1014, "Light Years");
		start(1015, "Ice Skater");
		waitFor(() -> state("1014") == DownloadState.STATE_FINISH && state("1015") == DownloadState.STATE_FINISH);
		DownloadManagerActivity screen = openScreen();
		waitFor(() -> itemRow(screen, "1014") != null && itemRow(screen, "1015") != null);
		// Edit mode, select all, then delete.
		screen.findViewById(R.id.manager_task_delete).performClick();
		screen.findViewById(R.id.download_cb_selectall).performClick();
		screen.findViewById(R.id.download_rela_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.checkbox).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// the files go on a worker thread, which then hands the screen back out of edit mode
		waitFor(() -> !file("Light Years1014.mp3").exists() && !file("Ice Skater1015.mp3").exists()
				&& screen.findViewById(R.id.download_ll_edit).getVisibility() == View.GONE);
		assertNull(state("1014"));
		assertNull(state("1015"));
		assertNull(itemRow(screen, "1014"));
	}

	// Job 5: a finished download goes to the media scanner and plays from the download list.
	@Test
	public void finishedDownloadIsScannedAndPlaysFromTheList() throws Exception {
		DownloadManagerActivity screen = downloaded(1010, "Frostbite Waltz");
		File song = file("Frostbite Waltz1010.mp3");
		// the worker sends it to the scanner after the finished state is stored
		Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(song));
		waitFor(() -> {
			// Broadcasts come from a worker thread, so the list is copied before it is walked.
			// filterEquals compares action and data, not extras.
			for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
				if (scan.filterEquals(i)) {
					return true;
				}
			}
			return false;
		});

		// 242000 ms is 4:02.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(242000, 0));
		view(screen, "1010").findViewById(R.id.downmanager_minfo).performClick();
		waitFor(player::isPlaying);
		assertEquals("1010", player.getCurrentEntity().getFileUid());
		// drawing the playing row marks it and changes no data
		int[] changes = {0};
		((ListView) screen.findViewById(R.id.task_lv)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		assertEquals(View.VISIBLE, view(screen, "1010").findViewById(R.id.indicator).getVisibility());
		assertEquals(0, changes[0]);

		// Back closes the mini player's playlist first and leaves the screen open.
		screen.findViewById(R.id.playlist_layout).performClick();
		ListView panelList = screen.findViewById(R.id.list);
		assertTrue(panelList.isShown());
		// Back must close the open playlist panel, not finish the screen.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		assertFalse(panelList.isShown());
	}

	// Job 7: a finished download set as ringtone and alarm from its row; the choice is stored.
	@Test
	public void setAsRingtoneFromTheDownloadList() throws Exception {
		DeviceSongs.install(app);
		DownloadManagerActivity screen = downloaded(1011, "Aurora");
		view(screen, "1011").findViewById(R.id.task_setting_iv).performClick();
		// The first and third boxes are checked. The alarm choice is stored under "isAlarm" as the
		// file's name.
		ShadowDialog.getLatestDialog().findViewById(R.id.check1_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.check3_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		idle();

		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		assertTrue(ringtone.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/"));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
		android.content.SharedPreferences prefs = app.getSharedPreferences("save_ringtong_data", Context.MODE_PRIVATE);
		assertEquals("Aurora1011.mp3", prefs.getString("isAlarm", null));
		assertEquals(app.getString(R.string.Set_success), ShadowToast.getTextOfLatestToast());
		// the next dialog for it starts with those boxes checked
		view(screen, "1011").findViewById(R.id.task_setting_iv).performClick();
		assertTrue(((android.widget.CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check3)).isChecked());
	}

	// A paused download resumes from its stored length with a Range request: the part already on
	// disk is kept, the rest is appended.
	@Test
	public void resumeKeepsThePartOnDiskAndFetchesTheRest() throws Exception {
		// 1000 bytes of 'x' are put on disk first. A correct resume keeps those bytes and appends
		// only whole[1000..], so the result has whole's length and starts with the 'x' bytes.
		byte[] whole = fetch("/audio/1012.mp3");
		MusicEntity entity = entity(1012, "Snow Globe City");
		MulitDownloadBean paused = new MulitDownloadBean();
		entity.copyTo(paused);
		paused.setDownloadUrl(server.getUrl() + "/audio/1012.mp3");
		paused.setContentLength(whole.length);
		paused.setCurrentLength(1000);
		paused.setState(DownloadState.STATE_PAUSE);
		DownloadDao.saveDownload(app, paused, false);
		byte[] part = new byte[1000];
		java.util.Arrays.fill(part, (byte) 'x');
		new File(entity.getPath()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(entity.getPath(), "113_1012.tmp"))) {
			out.write(part);
		}

		// The bean is reread from the table, so the resume starts from the stored length of 1000.
		DownloadHelper.restartDownload(app, DownloadDao.findDownloadByFileUid(app, "1012", 113));
		waitFor(() -> state("1012") == DownloadState.STATE_FINISH);
		byte[] written = Files.readAllBytes(file("Snow Globe City1012.mp3").toPath());
		assertEquals(whole.length, written.length);
		assertArrayEquals(part, java.util.Arrays.copyOf(written, 1000));
		assertArrayEquals(java.util.Arrays.copyOfRange(whole, 1000, whole.length),
				java.util.Arrays.copyOfRange(written, 1000, written.length));
	}

	// A source the server doesn't have fails the download with the network flag; nothing is kept.
	@Test
	public void missingSourceFailsWithNetworkError() throws Exception {
		MusicEntity entity = entity(1002, "Glass Heart");
		entity.setDownloadUrl(server.getUrl() + "/audio/1002.mp3");
		DownloadController.getInstance().startDownload(app, entity);
		// a queued download is stored as failed too, so this waits for the worker's flag
		waitFor(() -> state("1002") != null && ChildFlag.hasFlag(
				DownloadDao.findDownloadByFileUid(app, "1002", 113).getStateCode(), ChildFlag.CHILD_FAILED_NET_ERR));
		assertEquals(DownloadState.STATE_FAILED, state("1002"));
		assertFalse(file("Glass Heart1002.mp3").exists());
	}

	// The downloads table keeps a running or queued download as failed (no worker survives a
	// restart), and the flags stored with a state don't change which state it is.
	@Test
	public void storedStatesKeepTheirFlagsAndRunningOnesAreStoredAsFailed() {
		MulitDownloadBean running = new MulitDownloadBean();
		running.setFileType(113);
		running.setFileUid("7");
		running.setState(DownloadState.STATE_DOWNING);
		// Saved as downloading, it is read back as failed.
		DownloadDao.saveDownload(app, running, false);
		MulitDownloadBean failed = running.copy();
		failed.setFileUid("8");
		// The flag bits are stored inside the state code, next to the state.
		failed.setStateWithFlags(DownloadState.STATE_FAILED, ChildFlag.CHILD_FAILED_NO_SPACE.bits);
		DownloadDao.saveDownload(app, failed, false);

		assertEquals(DownloadState.STATE_FAILED, DownloadDao.findDownloadByFileUid(app, "7", 113).getState());
		MulitDownloadBean stored = DownloadDao.findDownloadByFileUid(app, "8", 113);
		assertEquals(DownloadState.STATE_FAILED, stored.getState());
		assertTrue(ChildFlag.hasFlag(stored.getStateCode(), ChildFlag.CHILD_FAILED_NO_SPACE));
		assertFalse(ChildFlag.hasFlag(stored.getStateCode(), ChildFlag.CHILD_FAILED_NET_ERR));
	}

	// The download screen's list copies an update into its row even when the state stays the same.
	@Test
	public void listCopiesAnUpdateThatKeepsTheState() {
		MulitDownloadBean running = new MulitDownloadBean();
		running.setFileType(113);
		running.setFileUid("7");
		running.setState(DownloadState.STATE_DOWNING);
		DownloadList list = DownloadList.create(new ArrayList<MulitDownloadBean>(java.util.Arrays.asList(running)));
		// The copy keeps the same state and changes only the length, which the list must still
		// take over.
		MulitDownloadBean progress = running.copy();
		progress.setCurrentLength(4096);
		list.updateBeanState(progress);
		assertEquals(4096, list.getBeanByKey(running.getCachedKey()).getCurrentLength());
	}

	// ---------------------------------------------------------------- helpers

	/** A search result song, as the search parser builds it. */
	static MusicEntity entity(int id, String name) throws Exception {
		return new MusicEntity(new JSONObject().put("id", id).put("name", name).put("singerName", "Marla Venn"),
				name, "1", name);
	}

	/** Holds every transfer once its response has come, as the download screen's edit mode does. */
	void hold() {
		// Creates the engine before pausing, so the pause reaches the engine that runs the next
		// transfers.
		DownloadManager.getInstance(app);
		DownloadHelper.pauseAll();
	}

	void start(int id, String name) throws Exception {
		DownloadController.getInstance().startDownload(app, entity(id, name));
	}

	/** Downloads a song to the end, then opens the download screen once it shows the song's row. */
	DownloadManagerActivity downloaded(int id, String name) throws Exception {
		start(id, name);
		String uid = String.valueOf(id);
		// Waits on the stored state, then opens the screen and waits until it shows the row.
		waitFor(() -> state(uid) == DownloadState.STATE_FINISH);
		DownloadManagerActivity screen = openScreen();
		waitFor(() -> itemRow(screen, uid) != null);
		return screen;
	}

	DownloadManagerActivity openScreen() throws Exception {
		DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.task_lv);
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	static DownloadState state(String uid) {
		MulitDownloadBean bean = DownloadDao.findDownloadByFileUid(RuntimeEnvironment.getApplication(), uid, 113);
		// Null when the table has no row for the uid.
		return bean == null ? null : bean.getState();
	}

	File file(String name) {
		return new File(StorageUtil.getDefaultDownloadPath(), name);
	}

	Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	static int row(ListView list, String uid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MusicEntity && uid.equals(((MusicEntity) item).getFileUid())) {
				return i;
			}
		}
		// -1 when no result row has the uid.
		return -1;
	}

	static MulitDownloadBean itemRow(DownloadManagerActivity screen, String uid) {
		ListView list = screen.findViewById(R.id.task_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MulitDownloadBean && uid.equals(((MulitDownloadBean) item).getFileUid())) {
				return (MulitDownloadBean) item;
			}
		}
		return null;
	}

	static View view(DownloadManagerActivity screen, String uid) {
		ListView list = screen.findViewById(R.id.task_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compared by identity with the bean itemRow found.
			if (list.getAdapter().getItem(i) == itemRow(screen, uid)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	static View header(DownloadManagerActivity screen) {
		ListView list = screen.findViewById(R.id.task_lv);
		// Position 0 holds the header row.
		return list.getAdapter().getView(0, null, list);
	}
}
