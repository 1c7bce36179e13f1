package com.calvoria.music.adapter;

/**
 * Callback for requesting a refresh.
 */
public interface DownloadSelectionRefreshable {
    /**
     * Requests a refresh.
     */
    void refresh();
}
