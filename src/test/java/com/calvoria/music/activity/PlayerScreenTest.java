/*
 * Tests the full player screen, the queue screen and the mini bar against a song that is already
 * playing. Each test starts playback through the player first and only then builds the screen, so
 * the screen reads the current song and state as it sets up. Online songs are a JSON row pointing
 * at the test server, with ShadowMediaPlayer giving every source a length of 205000 ms; local
 * songs come from the base class helpers. Time is advanced with idleFor before progress or
 * positions are read, and click idles after each tap so posted work has run before an assertion.
 */
package com.calvoria.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.lyric.LrcEntity;
import com.calvoria.music.player.PlaybackTestBase;
import com.calvoria.music.storage.PrefsUtil;
import com.calvoria.music.storage.StoragePaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest extends PlaybackTestBase {

	/**
	 * Each call builds a new screen through create, start and resume, so it shows whatever the
	 * player holds at that moment.
	 */
	private MediaPlayerActivity playerScreen() {
		return Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Idling after the click lets anything the handler posts run before the caller asserts.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A song of the stand-in server's catalogue, as a search result row holds it. */
	private MusicEntity onlineSong() throws Exception {
		// Every data source gets 205000 ms with no preparation delay; 205000 ms is 3 min 25 s,
		// matching play_time "3:25" and the "03:25" total time asserted later.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(205000, 0));
		JSONObject json = new JSONObject().put("id", 1001).put("name", "Harbor Lights").put("singerName", "Marla Venn")
				.put("iconPath", server.getUrl() + "/img/album/101.png").put("play_time", "3:25")
				.put("mvRef", "1").put("videoPath", server.getUrl() + "/mv/1001.html");
		return new MusicEntity(json, "Harbor Lights", "0", "Harbor Lights");
	}

	private static ListView lyricList(Activity activity) {
		return (ListView) activity.findViewById(R.id.lrcView);
	}

	// Jobs 1 and 6: a streamed song plays; the player screen shows title, singer, time, cover with
	// its blurred background, and its MV and list buttons.
	@Test
	public void playerScreenShowsStreamedSong() throws Exception {
		MusicEntity song = onlineSong();
		// The queue is given PlayQueueActivity as its screen, which is what the list button is
		// later expected to start.
		player.setPlaylist(queue(song), new Intent(app, PlayQueueActivity.class));
		player.startEntity(song);
		waitFor(() -> song.getPlayState() == PlayState.PLAY_STATE);
		// After 3000 ms and then 1000 ms more the position should be about 4 s; the pattern
		// accepts 00:03 to 00:05 to allow for when the clock started and how it rounds.
		idleFor(3000);
		MediaPlayerActivity screen = playerScreen();
		assertEquals("Harbor Lights", text(screen, R.id.tv_music_detail_name));
		assertEquals("Marla Venn", text(screen, R.id.tv_music_detail_singer));
		assertEquals("03:25", text(screen, R.id.tv_music_detail_whole_time));
		idleFor(1000);
		assertTrue(text(screen, R.id.tv_music_detail_current_time).matches("00:0[345]"));
		// The blurred background is set later than the screen, so the test waits until the
		// drawable has become a TransitionDrawable before checking it.
		waitFor(() -> screen.blurBackground.getDrawable() instanceof TransitionDrawable);
		assertTrue(screen.blurBackground.getDrawable() instanceof TransitionDrawable);
		assertNotNull(screen.singerImage.getDrawable());

		click(screen, R.id.iv_music_detail_down);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Harbor Lights"));
		click(screen, R.id.iv_music_detail_list);
		assertEquals(PlayQueueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Opening the MV passes the song name to MvActivity and pauses the song, as the last
		// assertion shows.
		click(screen, R.id.iv_music_detail_mv);
		Intent mv = shadowOf(screen).getNextStartedActivity();
		assertEquals(MvActivity.class.getName(), mv.getComponent().getClassName());
		assertEquals("Harbor Lights", mv.getStringExtra("name"));
		assertEquals(PlayState.PAUSE_STATE, song.getPlayState());
	}

	// Jobs 2, 4 and 5: pause/resume, play mode and seek from the player screen.
	@Test
	public void playerScreenPausesChangesModeAndSeeks() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		play(0, a, song("Song B", "Singer B", 180000));
		MediaPlayerActivity screen = playerScreen();
		// 4000 ms of play makes pausedAt larger than 0, so the resume check shows playback went on
		// from where it stopped rather than from the start.
		idleFor(4000);
		click(screen, R.id.iv_music_detail_play);
		assertFalse(mediaPlayer().isPlaying());
		int pausedAt = mediaPlayer().getCurrentPosition();
		click(screen, R.id.iv_music_detail_play);
		assertTrue(mediaPlayer().isPlaying());
		assertTrue(mediaPlayer().getCurrentPosition() >= pausedAt && pausedAt > 0);

		// modes and toasts pair by index; four taps run the full cycle 1, 3, 2, 4, 1, so starting
		// from mode 2 the taps give 4, 1, 3 and back to 2.
		int[] modes = {4, 1, 3, 2};
		int[] toasts = {R.string.playlist_random, R.string.single_loop, R.string.playlist_in_turn, R.string.playlist_loop};
		for (int i = 0; i < modes.length; i++) {
			click(screen, R.id.iv_music_detail_mode);
			assertEquals(modes[i], player.getPlayMode());
			assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}

		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seekbar_music_detail);
		// 90000 ms is half of the 180000 ms song; setProgress alone does not seek, so the
		// listener's stop-tracking call, where a drag ends, is fired by hand.
		seekBar.setProgress(90000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle();
		assertTrue(mediaPlayer().getCurrentPosition() >= 90000);
		assertTrue(mediaPlayer().isPlaying());
	}

	// Jobs 7 and 12: a saved .lrc file is shown and follows the progress; the lyric guide opens once.
	@Test
	public void savedLyricScrollsWithProgress() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		// The lyric folder may not exist yet; the file must be named after the song title with
		// .lrc for the screen to find it.
		new File(StoragePaths.LYRIC_DIR).mkdirs();
		FileOutputStream out = new FileOutputStream(StoragePaths.LYRIC_DIR + "Song A.lrc");
		out.write("[00:01.00]first line\n[00:03.50]second line\n".getBytes("UTF-8"));
		out.close();
		play(0, a);
		MediaPlayerActivity screen = playerScreen();
		ListView list = lyricList(screen);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Header and footer rows are subtracted so only the two timed lines are counted.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The lyric guide starts on the first visit and its flag is stored as 1, so it opens only
		// once.
		Intent guide = shadowOf(screen).getNextStartedActivity();
		assertEquals("guide_lrc_flag", guide.getStringExtra("key"));
		assertEquals(1, PrefsUtil.getInt(app, "guide_lrc_flag", 0));

		((SeekBar) screen.findViewById(R.id.seekbar_music_detail)).setProgress(3600);
		// The wrapped adapter has no header rows, so its index 1 is the second lyric line; the
		// current line is drawn at 16 sp, checked in pixels through scaledDensity.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
		TextView line = (TextView) row.findViewById(R.id.lrc_name);
		assertEquals("second line", line.getText().toString());
		assertEquals(16f * app.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01f);

		// The guide is built from the intent the player screen sent and closes on a tap anywhere
		// on its root.
		GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		guideScreen.findViewById(R.id.guide_root).performClick();
		assertTrue(guideScreen.isFinishing());
	}

	// Job 7: without a saved file the lyric is looked up online, downloaded, saved and parsed.
	@Test
	public void lyricIsFetchedSavedAndShown() throws Exception {
		// No .lrc file exists for this song, so the lyric must come from the server; the list
		// turns visible once it has been fetched and parsed.
		MusicEntity song = onlineSong();
		player.setPlaylist(queue(song), null);
		player.startEntity(song);
		waitFor(() -> song.getPlayState() == PlayState.PLAY_STATE);
		MediaPlayerActivity screen = playerScreen();
		waitFor(() -> lyricList(screen).getVisibility() == View.VISIBLE);
		// Position 1 of the outer adapter, which counts header rows, is read as the first lyric
		// line; the saved file shows the download was also written to disk.
		LrcEntity first = (LrcEntity) lyricList(screen).getAdapter().getItem(1);
		assertEquals("The harbor lights are calling me home", first.getContent());
		assertTrue(new File(StoragePaths.LYRIC_DIR + "Harbor Lights.lrc").exists());
	}

	// Job 8: the queue screen lists the queue and plays the song tapped.
	@Test
	public void playQueuePlaysTappedSong() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		MusicEntity b = song("Song B", "Singer B", 180000);
		play(0, a, b, song("Song C", "Singer C", 180000));
		PlayQueueActivity queue = Robolectric.buildActivity(PlayQueueActivity.class).setup().get();
		// The title ends with the queue length in parentheses, here 3.
		assertTrue(text(queue, R.id.title).endsWith("(3)"));
		ListView list = (ListView) queue.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		// Clicking the built row for position 1 plays Song B, the second song of the queue.
		list.getAdapter().getView(1, null, list).performClick();
		idle();
		assertEquals(b, player.getCurrentEntity());
		assertTrue(mediaPlayer().isPlaying());
	}

	// Jobs 9, 2 and 12: the mini bar on a list screen shows the song, pauses and resumes, opens the
	// player screen and its playlist panel; its guide opens the first time.
	@Test
	public void miniBarControlsPlayback() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		play(0, a, song("Song B", "Singer B", 180000));
		a.setExtraInt1(0); // a length not known yet: the bar shows no progress
		PlayListActivity screen = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		idle();
		View bar = screen.findViewById(R.id.play_layout);
		assertTrue(bar.isShown());
		assertEquals("Song A", text(screen, R.id.music_name));
		assertEquals("guide_mini_flag", shadowOf(screen).getNextStartedActivity().getStringExtra("key"));

		// 3000 ms of play gives a pause position above 0, so resuming can be told apart from
		// starting over.
		idleFor(3000);
		// A tap on the bar toggles play and pause; it does not open the player screen.
		bar.performClick();
		idle();
		assertEquals(PlayState.PAUSE_STATE, a.getPlayState());
		int pausedAt = mediaPlayer().getCurrentPosition();
		bar.performClick();
		idle();
		assertTrue(mediaPlayer().isPlaying());
		assertTrue(mediaPlayer().getCurrentPosition() >= pausedAt && pausedAt > 0);

		// The panel lists the two queued songs; Back first closes the panel and leaves the screen
		// running.
		click(screen, R.id.playlist_layout);
		ListView panelList = (ListView) screen.findViewById(R.id.list);
		assertTrue(panelList.isShown());
		assertEquals(2, panelList.getAdapter().getCount());
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		assertFalse(panelList.isShown());

		View miniBar = bar;
		// Climbs from play_layout to the view right under the window's content frame; a tap there
		// opens the player screen.
		while (((View) miniBar.getParent()).getId() != android.R.id.content) {
			miniBar = (View) miniBar.getParent();
		}
		miniBar.performClick();
		assertEquals(MediaPlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
