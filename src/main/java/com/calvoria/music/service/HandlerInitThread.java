package com.calvoria.music.service;

import com.calvoria.music.media.MusicFileObserver;

/**
 * Creates and starts the file observers on a separate thread, storing them on the service before
 * starting them.
 */
final class HandlerInitThread extends Thread {
    final MusicService musicService;

    HandlerInitThread(MusicService service) {
        musicService = service;
    }

    @Override
    public final void run() {
        musicService.fileObservers = MusicFileObserver.createObservers();
        MusicFileObserver.startObservers(musicService.fileObservers);
    }
}
