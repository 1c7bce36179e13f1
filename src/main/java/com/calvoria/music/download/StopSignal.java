/*
 * Shared stop flag; volatile, so a request set on one thread is seen by the others.
 */
package com.calvoria.music.download;

public final class StopSignal {

    public volatile boolean stopRequested;
}
