package com.calvoria.music.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from the playback service to its client ("com.calvoria.music.service.IMusicCallBack").
 * The numbers are the transaction codes used by MusicCallBackStub and MusicCallBackProxy.
 */
public interface MusicCallBack extends IInterface {

    /** 1: the media player is prepared. */
    void onPrepared() throws RemoteException;

    /** 2: the track played to its end. */
    void onTrackFinished() throws RemoteException;

    /** 3: the media player reported an error. */
    void onError() throws RemoteException;

    /** 4: go to the next track (notification "next"). */
    void onPlayNext() throws RemoteException;

    /** 5: a seek finished. */
    void onSeekComplete() throws RemoteException;

    /** 6: pause; true also redraws the notification. */
    void onPause(boolean notify) throws RemoteException;

    /** 7: play the current track again (notification "play" while paused). */
    void onPlayCurrent() throws RemoteException;

    /** 8: go to the previous track. */
    void onPrevious() throws RemoteException;

    /** 9: title of the current track. */
    String getTitle() throws RemoteException;

    /** 10: artist of the current track. */
    String getArtist() throws RemoteException;

    /** 11: cover image path of the current track. */
    String getCoverPath() throws RemoteException;

    /** 12: true while the current track is still loading. */
    boolean isLoading() throws RemoteException;

    /** 13: the current source timed out; try the next one. */
    void onSourceTimeout() throws RemoteException;

    /** 14: true when the current track is not a local file. */
    boolean isLive() throws RemoteException;

    /** 15: name of the current track's play state. */
    String getPlayState() throws RemoteException;
}
