/*
 * Server side of a binder interface for music callbacks. asInterface gives callers either the
 * local object or a proxy. onTransact unpacks each numbered call, runs the matching abstract
 * MusicCallBack method and writes its result to the reply parcel. Subclasses supply the methods,
 * and the codes and parcel layout must match what the calling side writes.
 */
package com.calvoria.music.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicCallBackStub extends Binder implements MusicCallBack {

	public MusicCallBackStub() {
		// Registering the descriptor lets queryLocalInterface return this object directly to
		// callers in the same process.
		attachInterface(this, "com.calvoria.music.service.IMusicCallBack");
	}

	/**
	 * A null binder gives null, and a local MusicCallBack is returned as it is. Any other binder
	 * is wrapped in a MusicCallBackProxy, so calls cross the process boundary.
	 */
	public static MusicCallBack asInterface(IBinder ibinder) {
		if (ibinder == null) {
			return null;
		}
		IInterface iinterface = ibinder.queryLocalInterface("com.calvoria.music.service.IMusicCallBack");
		if (iinterface != null && (iinterface instanceof MusicCallBack)) {
			return (MusicCallBack) iinterface;
		} else {
			return new MusicCallBackProxy(ibinder);
		}
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(
			int code,
			Parcel data,
			Parcel reply,
			int flags)
			throws RemoteException {
		switch (code) {
		default:
			return super.onTransact(code, data, reply, flags);

		// Answers the standard descriptor query that binder uses to identify the interface.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.calvoria.music.service.IMusicCallBack");
			return true;

		case 1:
			// Rejects a parcel whose header names another interface before the method runs.
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPrepared();
			// The no-exception marker is written before any result, the order the reading side
			// expects.
			reply.writeNoException();
			return true;

		case 2:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onTrackFinished();
			reply.writeNoException();
			return true;

		case 3:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onError();
			reply.writeNoException();
			return true;

		case 4:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPlayNext();
			reply.writeNoException();
			return true;

		case 5:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onSeekComplete();
			reply.writeNoException();
			return true;

		case 6:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			// The boolean arrives as an int; any nonzero value counts as true.
			onPause(0 != data.readInt());
			reply.writeNoException();
			return true;

		case 7:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPlayCurrent();
			reply.writeNoException();
			return true;

		case 8:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPrevious();
			reply.writeNoException();
			return true;

		case 9:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			String title = getTitle();
			reply.writeNoException();
			reply.writeString(title);
			return true;

		case 10:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			String artist = getArtist();
			reply.writeNoException();
			reply.writeString(artist);
			return true;

		case 11:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			String coverPath = getCoverPath();
			reply.writeNoException();
			reply.writeString(coverPath);
			return true;

		case 12:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			boolean loading = isLoading();
			reply.writeNoException();
			// Booleans go back as 1 or 0; for example, loading true writes 1.
			reply.writeInt(loading ? 1 : 0);
			return true;

		case 13:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onSourceTimeout();
			reply.writeNoException();
			return true;

		case 14:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			boolean live = isLive();
			reply.writeNoException();
			reply.writeInt(live ? 1 : 0);
			return true;

		case 15:
			data.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			String playState = getPlayState();
			reply.writeNoException();
			reply.writeString(playState);
			return true;
		}
	}
}
