/*
 * Creates the music file observers on a separate thread, stores them on the service and starts
 * them. The service field keeps its earlier value until run assigns it.
 */
package com.calvoria.music.service;

import com.calvoria.music.media.MusicFileObserver;

final class ObserverStartThread extends Thread {
    final MusicService musicService;

    ObserverStartThread(MusicService service) {
        musicService = service;
    }

    @Override
    public final void run() {
        musicService.fileObservers = MusicFileObserver.createObservers();
        MusicFileObserver.startObservers(musicService.fileObservers);
    }
}
