package com.calvoria.music.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the callback interface; the transaction codes must match the proxy and remote
 * side exactly.
 */
public abstract class MusicCallBackStub extends Binder implements MusicCallBack {

	public MusicCallBackStub() {
		attachInterface(this, "com.calvoria.music.service.IMusicCallBack");
	}

	/**
	 * Returns the local object in the same process, avoiding marshalling, or a proxy for a remote
	 * binder; null yields null.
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
			int i,
			Parcel parcel,
			Parcel parcel1,
			int j)
			throws RemoteException {
		// Codes 1 to 15 map to interface methods in order; renumbering breaks every caller built
		// against them.
		switch (i) {
		default:
			return super.onTransact(i, parcel, parcel1, j);

		case INTERFACE_TRANSACTION:
			parcel1.writeString("com.calvoria.music.service.IMusicCallBack");
			return true;

		case 1:
			// Each call checks the interface token first so a mismatched caller fails instead of
			// running the wrong method.
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPrepared();
			parcel1.writeNoException();
			return true;

		case 2:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onTrackFinished();
			parcel1.writeNoException();
			return true;

		case 3:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onError();
			parcel1.writeNoException();
			return true;

		case 4:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPlayNext();
			parcel1.writeNoException();
			return true;

		case 5:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onSeekComplete();
			parcel1.writeNoException();
			return true;

		case 6:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			// Booleans travel as ints; any nonzero value is true.
			onPause(0 != parcel.readInt());
			parcel1.writeNoException();
			return true;

		case 7:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPlayCurrent();
			parcel1.writeNoException();
			return true;

		case 8:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onPrevious();
			parcel1.writeNoException();
			return true;

		case 9:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			java.lang.String s = getTitle();
			// The no-exception marker must precede the result, as the reading side expects.
			parcel1.writeNoException();
			parcel1.writeString(s);
			return true;

		case 10:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			java.lang.String s1 = getArtist();
			parcel1.writeNoException();
			parcel1.writeString(s1);
			return true;

		case 11:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			java.lang.String s2 = getCoverPath();
			parcel1.writeNoException();
			parcel1.writeString(s2);
			return true;

		case 12:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			boolean flag = isLoading();
			parcel1.writeNoException();
			parcel1.writeInt(flag ? 1 : 0);
			return true;

		case 13:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			onSourceTimeout();
			parcel1.writeNoException();
			return true;

		case 14:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			boolean flag1 = isLive();
			parcel1.writeNoException();
			parcel1.writeInt(flag1 ? 1 : 0);
			return true;

		case 15:
			parcel.enforceInterface("com.calvoria.music.service.IMusicCallBack");
			java.lang.String s3 = getPlayState();
			parcel1.writeNoException();
			parcel1.writeString(s3);
			return true;
		}
	}
}
