/*
 * Declares the commands and queries a client uses to drive playback in the music service across
 * process boundaries. MusicServiceProxy packs each call into a binder transaction, and
 * MusicServiceStub unpacks it and runs the matching method, so every method declares
 * RemoteException for a failed or dead remote side.
 */
package com.calvoria.music.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IMusicService extends IInterface {
    public abstract void start() throws RemoteException;

    public abstract void pause() throws RemoteException;

    public abstract void stop() throws RemoteException;

    public abstract void registerCallback(MusicCallBack callback) throws RemoteException;

    public abstract void refresh() throws RemoteException;

    public abstract MusicCallBack getCallback() throws RemoteException;

    public abstract void seekTo(long position) throws RemoteException;

    public abstract void setVolume(float volume) throws RemoteException;

    public abstract long getPosition() throws RemoteException;

    public abstract long getDuration() throws RemoteException;

    public abstract boolean isPlaying() throws RemoteException;

    public abstract void play(String path, boolean withTimeout) throws RemoteException;
}
