package com.calvoria.music.media;

/**
 * Hands on the path of a music file that was added or deleted in a watched folder. No screen of
 * the app listens for these changes, so nothing is notified.
 */
public final class MediaEventDispatcher {
    private static final MediaEventDispatcher instance = new MediaEventDispatcher();

    private MediaEventDispatcher() {
    }

    public static MediaEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Does nothing with the path, so any value, null included, is accepted and dropped.
     */
    public final void dispatch(String path) {
    }
}
