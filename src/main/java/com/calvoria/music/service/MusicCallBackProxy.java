/*
 * Proxy that turns each MusicCallBack call made by the service into a synchronous binder
 * transaction to the process that registered the callback. Every method follows the same sequence:
 * obtain request and reply parcels, write the interface token and any argument, transact with a
 * fixed code from 1 to 15, rethrow any exception reported in the reply, read the result, then
 * recycle both parcels in a finally block.
 */
package com.calvoria.music.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MusicCallBackProxy implements MusicCallBack {
    /**
     * The remote callback object. Every method transacts on it, and asBinder hands it back so it
     * can be written into another parcel.
     */
    private IBinder binder;

    MusicCallBackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final void onPrepared() throws RemoteException {
        // Parcels come from a shared pool, so both must be recycled after use. The finally block
        // does this even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token lets the receiving side check with enforceInterface that the call is meant
            // for the callback interface and not another one.
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            // Flag 0 makes the call synchronous: the thread blocks until the remote method
            // returns, and a dead binder surfaces as a RemoteException.
            binder.transact(1, data, reply, 0);
            // Rethrows an exception the remote method reported, so a failure in the client's
            // process reaches the caller here instead of being lost.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onTrackFinished() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            // The literal code is the only thing that selects the remote method. Giving two
            // methods the same number, or changing one on a single side, would run the wrong
            // callback.
            binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onError() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onPlayNext() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onSeekComplete() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onPause(boolean notify) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            // The flag travels as an int, 1 for true and 0 for false, so the remote side must read
            // an int at this position.
            data.writeInt(notify ? 1 : 0);
            binder.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onPlayCurrent() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onPrevious() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String getTitle() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(9, data, reply, 0);
            reply.readException();
            // The string is read after the exception header. The order of reads must match the
            // order in which the remote side wrote its reply.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String getArtist() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(10, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String getCoverPath() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(11, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isLoading() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(12, data, reply, 0);
            reply.readException();
            // Any nonzero int is taken as true, so 1 and -1 both give true and only 0 gives false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onSourceTimeout() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(13, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isLive() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(14, data, reply, 0);
            reply.readException();
            // Same int-to-boolean rule as isLoading: only 0 reads as false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String getPlayState() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicCallBack");
            binder.transact(15, data, reply, 0);
            reply.readException();
            // The play state comes back as a string and is null when the remote side wrote null.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
