/*
 * Composite listener that lets the player hold a single PlaybackListener while many subscribe
 * behind it. Each callback is forwarded in insertion order to every non-null registered listener,
 * passing its arguments unchanged. addListener refuses null and duplicates, so each subscribed
 * object receives every event exactly once.
 */
package com.calvoria.music.player;

import android.content.Context;

import com.calvoria.music.entity.MusicEntity;

import java.util.ArrayList;
import java.util.List;

public final class PlaybackListenerList implements PlaybackListener {

    @Override
    public void onTrackStart(final MusicEntity musicEntity) {
        // The field is initialised at declaration and never reassigned, so this guard does not
        // fire; an empty list simply makes the loop do nothing.
        if (this.listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            // addListener never stores null, so this check only skips entries that reached the
            // list some other way.
            if (listener != null) {
                listener.onTrackStart(musicEntity);
            }
        }
    }

    @Override
    public void onTrackEnded(final MusicEntity musicEntity) {
        if (this.listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onTrackEnded(musicEntity);
            }
        }
    }

    @Override
    public void onTrackResume(final MusicEntity musicEntity) {
        if (this.listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onTrackResume(musicEntity);
            }
        }
    }

    @Override
    public void onDisplayStateChanged(final Context context, final int lastId, final MusicEntity musicEntity) {
        if (listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onDisplayStateChanged(context, lastId, musicEntity);
            }
        }
    }

    @Override
    public void onTrackStop(final MusicEntity musicEntity) {
        if (this.listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onTrackStop(musicEntity);
            }
        }
    }

    @Override
    public void onProgress(long progress, MusicEntity musicEntity) {
        if (listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onProgress(progress, musicEntity);
            }
        }
    }

    @Override
    public void onTrackPaused(final MusicEntity musicEntity) {
        if (listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onTrackPaused(musicEntity);
            }
        }
    }

    @Override
    public void onTrackUnpaused(final MusicEntity musicEntity) {
        if (listeners == null) {
            return;
        }
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onTrackUnpaused(musicEntity);
            }
        }
    }

    /**
     * Adds a player listener to the list of listeners.
     */
    public void addListener(final PlaybackListener playerListener) {
        // contains uses equals, so registering listener A twice leaves the list size at 1.
        if (playerListener == null || this.listeners.contains(playerListener)) {
            return;
        }
        this.listeners.add(playerListener);
    }

    /**
     * Removes a player listener from the list of listeners.
     */
    public void removeListener(final PlaybackListener playerListener) {
        // Removing a null or unregistered listener is a silent no-op.
        if (playerListener == null || !this.listeners.contains(playerListener)) {
            return;
        }
        // Removes the first equal entry; since duplicates are refused, that is the only one.
        this.listeners.remove(playerListener);
    }

    /**
     * Keeps registration order, which is also the order in which events are delivered.
     */
    private List<PlaybackListener> listeners = new ArrayList<>();
}
