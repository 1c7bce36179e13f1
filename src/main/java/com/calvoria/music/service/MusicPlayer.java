/*
 * Wraps one MediaPlayer for the service. play swaps in a fresh player for each path and starts
 * asynchronous preparation, and listener objects report preparation, completion, errors, buffering
 * and seeks back through this object's fields. Start, pause and release pair the player with the
 * service's wake lock. Callers must set a handler before a play with timeout, and seeking does
 * nothing until the player is prepared.
 */
package com.calvoria.music.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.calvoria.music.storage.ErrorLogger;

import java.io.IOException;

final class MusicPlayer {
    MediaPlayer player;
    MediaPlayer.OnCompletionListener completionListener;
    boolean prepared;
    MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    MediaPlayer.OnPreparedListener preparedListener;
    Runnable timeoutTask;
    Handler handler;
    final MusicService service;

    public MusicPlayer(MusicService service) {
        this.service = service;
        player = new MediaPlayer();
        prepared = false;
        // The timeout task and listeners are created once and reused for every MediaPlayer built
        // in play, so they reach the current player through this object's fields.
        timeoutTask = new PlayTimeoutTask(this);
        completionListener = new PlaybackCompletionListener(this);
        preparedListener = new MusicPreparedListener(this);
        bufferingListener = new MusicBufferingListener(this);
        errorListener = new MusicErrorListener(this);
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
    }

    public final void play(String path, boolean withTimeout) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // A new MediaPlayer is created on each call, and the earlier one is released here.
            this.player.release();
            this.prepared = false;
            this.player = new MediaPlayer();
            this.player.setDataSource(path);
            this.player.setOnPreparedListener(preparedListener);
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            this.prepared = false;
            ErrorLogger.error();
            return;
        }
        this.player.setOnCompletionListener(this.completionListener);
        this.player.setOnErrorListener(this.errorListener);
        this.player.setOnBufferingUpdateListener(this.bufferingListener);
        this.player.setOnSeekCompleteListener(new MusicSeekListener(this));
        // prepared is set by MusicPreparedListener once preparation finishes. The handler must
        // already be set through setHandler, or this throws NullPointerException.
        if (withTimeout) {
            // Run the timeout task after five seconds
            this.handler.postDelayed(this.timeoutTask, 5000L);
        }
    }

    /**
     * No bookmark is kept for a track, so nothing is saved before a dead player is replaced.
     */
    final void saveBookmarkIfNeccessary() {
    }

    public final boolean isPrepared() {
        return this.prepared;
    }

    public final void startPlayback() {
        this.player.start();
        // The wake lock is taken with a timeout of 300000 ms, which is five minutes, so it lapses
        // on its own if pause or release is never called.
        this.service.wakeLock.acquire(300000L);
    }

    public final void release() {
        this.player.release();
        this.prepared = false;
        this.service.wakeLock.release();
    }

    public final void pausePlayback() {
        this.player.pause();
        this.service.wakeLock.release();
    }

    public final boolean isPlaying() {
        return this.player.isPlaying();
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final long getDuration() {
        return this.player.getDuration();
    }

    public final long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    /**
     * Clamps the target into the track. With a 180000 ms duration, a request of 200000 seeks to
     * 180000 and one of -500 seeks to 0, and the clamped value is returned. Before preparation
     * nothing is sought and -1 is returned.
     */
    public final long seekTo(long expectedDuration) {
        if (this.prepared) {
            if (expectedDuration < 0L) {
                expectedDuration = 0L;
            } else if (expectedDuration > this.player.getDuration()) {
                expectedDuration = this.player.getDuration();
            }
            // MediaPlayer.seekTo takes an int of milliseconds, so the long is narrowed. After
            // clamping it lies within the duration.
            this.player.seekTo((int) expectedDuration);
            return expectedDuration;
        }
        return -1L;
    }
}
