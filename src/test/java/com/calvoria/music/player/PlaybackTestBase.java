package com.calvoria.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.service.MusicService;
import com.calvoria.stubs.MusicApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app as it runs: MusicFinderApplication binds the real MusicService (robolectric.bindRealServices
 * resolves the app's own "com.calvoria.music.MUSIC_ACTION" intent), songs are files whose media info
 * is known to ShadowMediaPlayer, and the music API is the stand-in server on 127.0.0.1.
 */
public abstract class PlaybackTestBase {
	protected static MusicApiServer server;
	protected Application app;
	protected MusicPlayer player;

	static {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = MusicApiServer.start(0);
		System.setProperty("music.server.url", server.getUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void bindPlayer() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		idle();
		player = MusicPlayer.getInstance();
	}

	@After
	public void releasePlayer() {
		MusicPlayer.getInstance().release();
		ReflectionHelpers.setStaticField(MusicFinderApplication.class, "instance", null);
	}

	/** A local song: a file in the app's music folder that the device's player knows. */
	protected MusicEntity song(String name, String singer, int durationMs) throws Exception {
		File dir = new File(app.getFilesDir(), "music");
		dir.mkdirs();
		File file = new File(dir, name + ".mp3");
		new FileOutputStream(file).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MusicEntity entity = new MusicEntity();
		entity.setName(name);
		entity.setExtraStr4(singer);
		entity.setPath(dir.getAbsolutePath() + "/");
		entity.setFilename(file.getName());
		entity.setExtraInt1(durationMs);
		return entity;
	}

	protected List queue(MusicEntity... songs) {
		List list = MusicPlayer.createList();
		for (MusicEntity song : songs) {
			list.add(song);
		}
		return list;
	}

	/** Plays songs[index] of the queue as a list row does, until it is prepared and playing. */
	protected void play(int index, MusicEntity... songs) {
		player.setPlaylist(queue(songs), null);
		player.startEntity(songs[index]);
		idle();
	}

	protected MusicService service() {
		return ReflectionHelpers.getField(player.player, "service");
	}

	protected MediaPlayer mediaPlayer() {
		Object wrapper = ReflectionHelpers.getField(service(), "player");
		return ReflectionHelpers.getField(wrapper, "player");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, for replies that come from HTTP threads. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
