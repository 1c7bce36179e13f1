/*
 * Drives MusicPlayer and MusicService together under Robolectric. Songs are queued and started
 * through the player, and the tests read back the media player's state, the player's current
 * entity and each entity's PlayState. Outside events arrive as the system would send them.
 * Notification operations come through onStartCommand, headset keys and plugs as broadcasts, and
 * call state through the shadow TelephonyManager. idle and idleFor run the main looper, so
 * preparation, completion and timed events happen before each assertion.
 */
package com.calvoria.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.media.MediaSessionHelper;
import com.calvoria.music.service.MusicService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends PlaybackTestBase {

	/**
	 * Inflates the RemoteViews of the service's last foreground notification into a throwaway
	 * FrameLayout, so its texts and images can be read like ordinary views.
	 */
	private View notification() {
		return shadowOf(service()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
	}

	private String notificationText(int id) {
		return ((TextView) notification().findViewById(id)).getText().toString();
	}

	/**
	 * Hands the operation to onStartCommand as an intent extra, then idles so the service's
	 * handling has run before the assertions.
	 */
	private void notificationButton(String operation) {
		service().onStartCommand(new Intent(app, MusicService.class).putExtra("intent_notification_operation", operation), 0, 1);
		idle();
	}

	private void mediaButton(int keyCode) {
		// Only an ACTION_UP event is sent, so these tests depend on the receiver acting on key
		// release.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
		idle();
	}

	// Job 1: the service prepares and starts the song; the notification names it.
	@Test
	public void playsSongFromListAndNotifies() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		play(0, a, song("Song B", "Singer B", 200000));
		assertTrue(mediaPlayer().isPlaying());
		assertSame(a, player.getCurrentEntity());
		assertEquals(PlayState.PLAY_STATE, a.getPlayState());
		assertEquals("Song A", notificationText(R.id.tv_music_notification_name));
		assertEquals("Singer A", notificationText(R.id.tv_music_notification_singer));
	}

	// Job 2: notification and headset buttons pause, resume and stop; resume goes on from the pause.
	@Test
	public void notificationAndHeadsetPauseAndResumeWhereItStopped() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		play(0, a);
		// Five seconds of playback give a pause position worth comparing: resuming must continue
		// from at least there, not start again at zero.
		idleFor(5000);
		notificationButton("operation_play");
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(PlayState.PAUSE_STATE, a.getPlayState());
		int pausedAt = mediaPlayer().getCurrentPosition();
		assertTrue(pausedAt >= 5000);

		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(mediaPlayer().isPlaying());
		assertTrue(mediaPlayer().getCurrentPosition() >= pausedAt);

		mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertEquals(PlayState.PAUSE_STATE, a.getPlayState());
		notificationButton("operation_play");
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(PlayState.PLAY_STATE, a.getPlayState());
		assertTrue(mediaPlayer().getCurrentPosition() >= pausedAt);

		mediaButton(KeyEvent.KEYCODE_MEDIA_STOP); // the notification shows play once stopped
		ImageView button = notification().findViewById(R.id.iv_music_notification_play);
		// getCreatedFromResId tells which drawable resource the play button was given.
		assertEquals(R.drawable.selector_music_notificationbar_ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	// Job 3: next and previous (notification, headset), and the next song when one ends.
	@Test
	public void nextPreviousAndEndOfSongMoveThroughQueue() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 10000);
		MusicEntity b = song("Song B", "Singer B", 10000);
		MusicEntity c = song("Song C", "Singer C", 10000);
		play(0, a, b, c);
		notificationButton("operation_next");
		assertSame(b, player.getCurrentEntity());
		mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertSame(a, player.getCurrentEntity());
		// The song just left goes back to INIT_STATE.
		assertEquals(PlayState.INIT_STATE, b.getPlayState());
		// Eleven seconds pass Song A's 10000 ms end, so completion moves on to b, the next in the
		// queue.
		idleFor(11000);
		assertSame(b, player.getCurrentEntity());
		assertTrue(mediaPlayer().isPlaying());
		assertEquals("Song B", notificationText(R.id.tv_music_notification_name));
	}

	// Job 10: a call pauses until it ends; unplugging the headset pauses.
	@Test
	public void phoneCallAndHeadsetUnplugPause() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 180000);
		play(0, a);
		TelephonyManager telephony = service().getSystemService(TelephonyManager.class);
		// setCallState notifies the listeners registered on the shadow: ringing pauses playback,
		// and idle resumes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(PlayState.PAUSE_STATE, a.getPlayState());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertTrue(mediaPlayer().isPlaying());
		assertEquals(PlayState.PLAY_STATE, a.getPlayState());

		// A state of 0 in ACTION_HEADSET_PLUG means the headset was unplugged.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(PlayState.PAUSE_STATE, a.getPlayState());

		player.release(); // the app lets go of the service, which then stops listening for calls
		idle();
		// getListenersForFlags is reached by reflection on the shadow to list whoever still
		// listens for call state; after release that list must be empty.
		Iterable listeners = ReflectionHelpers.callInstanceMethod(shadowOf(telephony), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(listeners.iterator().hasNext());
	}

	// Job 11: the lock screen's remote control client gets the title and the transport state.
	@Test
	public void lockScreenGetsMetadataAndState() throws Exception {
		play(0, song("Song A", "Singer A", 180000));
		// The RemoteControlClient is reached through the player's private mediaSession field, and
		// its state and metadata through its own private fields.
		Object client = ((MediaSessionHelper) ReflectionHelpers.getField(player, "mediaSession")).getRemoteControlClient();
		assertEquals(3, (int) ReflectionHelpers.getField(client, "mPlaybackState"));
		Bundle metadata = ReflectionHelpers.getField(client, "mMetadata");
		assertEquals("Song A", metadata.getString("7"));
		assertEquals("Singer A", metadata.getString("2"));
		player.pause();
		idle();
		// The state read from the client changes from 3 to 2 once the pause has been handled.
		assertEquals(2, (int) ReflectionHelpers.getField(client, "mPlaybackState"));
	}

	// Play-mode rules: single loop replays, in order stops after the last song, random never
	// repeats the song just played, previous wraps to the end.
	@Test
	public void singleLoopReplaysTheSong() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 10000);
		play(0, a, song("Song B", "Singer B", 10000));
		// Mode 1 is the single loop: after Song A's 10000 ms end, a starts again instead of Song
		// B.
		player.setPlayMode(1);
		idleFor(11000);
		assertSame(a, player.getCurrentEntity());
		assertTrue(mediaPlayer().isPlaying());
	}

	@Test
	public void inOrderStopsAfterLastSong() throws Exception {
		MusicEntity b = song("Song B", "Singer B", 10000);
		play(1, song("Song A", "Singer A", 10000), b);
		// Mode 3 with the last song playing: at its end playback stops, and b stays current, reset
		// to INIT_STATE.
		player.setPlayMode(3);
		idleFor(11000);
		assertSame(b, player.getCurrentEntity());
		assertEquals(PlayState.INIT_STATE, b.getPlayState());
		assertFalse(player.isPlaying());
	}

	// A song tapped while the last one still prepares: no length is reported until it is prepared,
	// and the unprepared player is released.
	@Test
	public void songTappedWhilePreparingReplacesIt() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 10000);
		MusicEntity b = song("Song B", "Singer B", 20000);
		player.setPlaylist(queue(a, b), null);
		// Without an idle, a is still preparing, and getDuration reports -1 while it is.
		player.startEntity(a);
		assertEquals(-1L, service().getDuration());
		MediaPlayer preparing = mediaPlayer();
		// b replaces a before a's preparation completes. After idle, the earlier MediaPlayer's
		// shadow is in END and b reports its own 20000 ms.
		player.startEntity(b);
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
		assertEquals(20000L, service().getDuration());
		assertTrue(mediaPlayer().isPlaying());
	}

	// Without the service (disconnected), next at the end of the list neither wraps nor fails.
	@Test
	public void nextAtTheEndWhileDisconnectedDoesNotFail() throws Exception {
		MusicEntity b = song("Song B", "Singer B", 10000);
		play(1, song("Song A", "Singer A", 10000), b);
		Object service = ReflectionHelpers.getField(player, "player");
		// Clearing the private player field makes the player act as disconnected; the saved
		// service is put back before the assertion.
		ReflectionHelpers.setField(player, "player", null);
		// playNext at the last song, in the default mode and then in mode 3, must neither throw
		// nor move off b.
		player.playNext();
		player.setPlayMode(3);
		player.playNext();
		ReflectionHelpers.setField(player, "player", service);
		assertSame(b, player.getCurrentEntity());
	}

	// Sorting by title keeps songs without a title in their order.
	@Test
	public void sortByTitleKeepsUntitledSongsInOrder() throws Exception {
		MusicEntity first = song("", "Singer A", 10000);
		MusicEntity second = song("", "Singer B", 10000);
		List list = queue(first, second, song("Song C", "Singer C", 10000));
		// Mode 1 sorts by title. The two empty titles must keep their relative order ahead of
		// "Song C", so the sort cannot reorder equal keys.
		MusicPlayer.sortPlaylist(list, 1);
		assertSame(first, list.get(0));
		assertSame(second, list.get(1));
	}

	@Test
	public void randomNeverRepeatsAndPreviousWraps() throws Exception {
		MusicEntity a = song("Song A", "Singer A", 10000);
		MusicEntity b = song("Song B", "Singer B", 10000);
		play(0, a, b);
		// In mode 4 each playNext must pick a song other than the current one; with only two
		// songs, the four steps alternate a, b, a, b.
		player.setPlayMode(4);
		for (int i = 0; i < 4; i++) {
			MusicEntity last = player.getCurrentEntity();
			player.playNext();
			idle();
			assertTrue(last != player.getCurrentEntity());
		}
		// In mode 2, previous from a, the first song, wraps round to b, the last.
		player.setPlayMode(2);
		player.startEntity(a);
		idle();
		player.playPrevious();
		idle();
		assertSame(b, player.getCurrentEntity());
	}
}
