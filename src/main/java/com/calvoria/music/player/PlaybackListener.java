/*
 * Callback contract through which the player reports the life cycle of a track and its progress.
 * PlaybackListenerList implements it to fan each event out, and ProgressTickRunnable drives
 * onProgress about once a second.
 */
package com.calvoria.music.player;

import android.content.Context;

import com.calvoria.music.entity.MusicEntity;

public interface PlaybackListener {

    void onTrackStart(final MusicEntity musicEntity);

    void onTrackEnded(final MusicEntity musicEntity);

    void onTrackResume(final MusicEntity musicEntity);

    void onDisplayStateChanged(final Context context, final int id, final MusicEntity musicEntity);

    void onTrackStop(final MusicEntity musicEntity);

    void onProgress(long progress, MusicEntity musicEntity);

    void onTrackPaused(final MusicEntity musicEntity);

    void onTrackUnpaused(final MusicEntity musicEntity);
}
