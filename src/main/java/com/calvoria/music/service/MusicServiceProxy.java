/*
 * Caller-side proxy for IMusicService. Each method writes the interface token and its arguments
 * into a parcel, sends it synchronously on the service binder with the matching MusicServiceStub
 * code, rethrows any exception recorded in the reply and reads the result. Because it uses the
 * stub's constants, both ends share one numbering.
 */
package com.calvoria.music.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * MusicServiceStub.asInterface returns this class when the binder has no local interface, meaning
 * the service runs in another process.
 */
final class MusicServiceProxy implements IMusicService {
    /**
     * The remote service object; all transactions go through it.
     */
    private IBinder binder;

    MusicServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final void start() throws RemoteException {
        // Both parcels come from the pool and are recycled in finally, so an exception from
        // transact still returns them.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The stub's enforceInterface rejects a call whose token differs from this descriptor.
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_start, data, reply, 0);
            // Turns an exception written by the stub into one thrown here. Without this call, a
            // failure in the service would look like success.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void pause() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_pause, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_stop, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void registerCallback(MusicCallBack callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            // A null callback is sent as a null binder instead of causing a NullPointerException
            // here.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            binder.transact(MusicServiceStub.TRANSACTION_registerCallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void seekTo(long position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            // Arguments must be written in the same order and type in which the stub reads them:
            // here, one long for the position.
            data.writeLong(position);
            binder.transact(MusicServiceStub.TRANSACTION_seekTo, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setVolume(float volume) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            // The level is carried as a float, even though the receiving binder does not use it.
            data.writeFloat(volume);
            binder.transact(MusicServiceStub.TRANSACTION_setVolume, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final MusicCallBack getCallback() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_getCallback, data, reply, 0);
            reply.readException();
            // The reply holds the exception header first and then the callback's binder, matching
            // the order in which the stub writes them.
            return MusicCallBackStub.asInterface(reply.readStrongBinder());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final long getPosition() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_getPosition, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final long getDuration() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_getDuration, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void play(String path, boolean withTimeout) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            data.writeString(path);
            // The flag travels as an int, 1 or 0, and the stub treats any nonzero value as true.
            data.writeInt(withTimeout ? 1 : 0);
            binder.transact(MusicServiceStub.TRANSACTION_play, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isPlaying() throws RemoteException {
        // Starts as false, so that only a nonzero reply value sets it; 0 means not playing.
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_isPlaying, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                result = true;
            }
            // Returning from inside try still runs the finally block, so the parcels are recycled
            // after the value is read.
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void refresh() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.calvoria.music.service.IMusicService");
            binder.transact(MusicServiceStub.TRANSACTION_refresh, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
