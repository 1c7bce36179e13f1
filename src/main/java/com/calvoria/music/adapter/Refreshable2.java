package com.calvoria.music.adapter;

/**
 * Callback for requesting a refresh.
 */
public interface Refreshable2 {
    /**
     * Requests a refresh.
     */
    void refresh();
}
