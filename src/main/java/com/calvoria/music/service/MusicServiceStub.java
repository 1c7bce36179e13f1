/*
 * Service-side dispatcher for IMusicService. Each incoming binder transaction is matched by code,
 * checked for the interface token, and unpacked in the order the proxy wrote it. It is then passed
 * to the abstract method a subclass implements and answered with an exception header followed by
 * any result. asInterface gives callers either the local object or a proxy, so the same interface
 * works within a process and across processes.
 */
package com.calvoria.music.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicServiceStub extends Binder implements IMusicService {

    public MusicServiceStub() {
        // Registering this object under the descriptor lets queryLocalInterface find it, so
        // callers in the same process skip parceling.
        attachInterface(this, "com.calvoria.music.service.IMusicService");
    }

    public static IMusicService asInterface(IBinder obj) {
        // A null binder yields null, not a proxy.
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.calvoria.music.service.IMusicService");
        // A local match is returned as it is, and calls then run directly on the stub. Any other
        // binder, such as one from another process, gets a new proxy on each call.
        if (((iin != null) && (iin instanceof IMusicService))) {
            return (IMusicService) iin;
        }
        return new MusicServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean withTimeout = false;

        switch (code) {
            // Answers the framework's descriptor query. It is the one code here that does not call
            // enforceInterface.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.calvoria.music.service.IMusicService");
                return true;
            case TRANSACTION_start:
                // Throws SecurityException when the caller's token differs, so a parcel meant for
                // another interface is rejected before any method runs.
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                start();
                reply.writeNoException();
                return true;
            case TRANSACTION_pause:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                pause();
                reply.writeNoException();
                return true;
            case TRANSACTION_stop:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                stop();
                reply.writeNoException();
                return true;
            case TRANSACTION_registerCallback:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                // The binder sent by the proxy is wrapped into a MusicCallBack. It can be null
                // when the proxy sent none.
                MusicCallBack callBack = MusicCallBackStub.asInterface(data.readStrongBinder());
                registerCallback(callBack);
                reply.writeNoException();
                return true;
            case TRANSACTION_seekTo:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                long position = data.readLong();
                seekTo(position);
                reply.writeNoException();
                return true;
            case TRANSACTION_setVolume:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                float volume = data.readFloat();
                setVolume(volume);
                reply.writeNoException();
                return true;
            case TRANSACTION_getCallback:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                MusicCallBack currentCallBack = getCallback();
                // The exception header goes before the result, because the proxy calls
                // readException before it reads the binder.
                reply.writeNoException();
                reply.writeStrongBinder(currentCallBack != null ? currentCallBack.asBinder() : null);
                return true;
            case TRANSACTION_getPosition:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                long currentPosition = getPosition();
                reply.writeNoException();
                reply.writeLong(currentPosition);
                return true;
            case TRANSACTION_getDuration:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                long duration = getDuration();
                reply.writeNoException();
                reply.writeLong(duration);
                return true;
            case TRANSACTION_play:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                String path = data.readString();
                // Any nonzero int becomes true; the proxy writes 1 or 0.
                if (data.readInt() != 0) {
                    withTimeout = true;
                }
                play(path, withTimeout);
                reply.writeNoException();
                return true;
            case TRANSACTION_isPlaying:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                boolean playing = isPlaying();
                reply.writeNoException();
                reply.writeInt(playing ? 1 : 0);
                return true;
            case TRANSACTION_refresh:
                data.enforceInterface("com.calvoria.music.service.IMusicService");
                refresh();
                reply.writeNoException();
                return true;
        }
        // Unknown codes fall through to Binder, which handles its own system codes and returns
        // false for the rest.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes are not in declaration order (refresh is 12, play is 10); the proxy sends these same
     * constants.
     */
    static final int TRANSACTION_start = 0x00000001;
    static final int TRANSACTION_pause = 0x00000002;
    static final int TRANSACTION_stop = 0x00000003;
    static final int TRANSACTION_registerCallback = 0x00000004;
    /**
     * 12 is the highest code in use. A new transaction needs a value not already listed, because
     * two equal values would be duplicate case labels and would not compile.
     */
    static final int TRANSACTION_refresh = 0x0000000c;
    static final int TRANSACTION_getCallback = 0x00000007;
    static final int TRANSACTION_seekTo = 0x00000005;
    static final int TRANSACTION_setVolume = 0x00000006;
    static final int TRANSACTION_getPosition = 0x00000008;
    static final int TRANSACTION_getDuration = 0x00000009;
    static final int TRANSACTION_isPlaying = 0x0000000b;
    static final int TRANSACTION_play = 0x0000000a;
}
