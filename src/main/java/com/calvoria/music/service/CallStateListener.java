package com.calvoria.music.service;

import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calvoria.music.storage.ErrorLogger;

/**
 * Pauses playback during calls and resumes it afterwards, acting only when this listener did the
 * pausing.
 */
final class CallStateListener extends PhoneStateListener {
    private boolean pausedByCall;
    final MusicService service;

    CallStateListener(MusicService service) {
        pausedByCall = false;
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            // Idle
            case TelephonyManager.CALL_STATE_IDLE:
                // Only a pause that this listener caused is undone, so music the user paused stays
                // paused after the call.
                if (pausedByCall) {
                    pausedByCall = false;
                    // The client resumes the track, so its state and the notification follow.
                    try {
                        if (this.service.callback != null) {
                            this.service.callback.onPlayCurrent();
                        }
                    } catch (RemoteException e) {
                        ErrorLogger.error();
                    }
                    break;
                }
                break;
            // Ringing or off-hook
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // pausedByCall is set only when music was playing, so an idle player is not
                // resumed when the call ends.
                if (this.service.isPlaying()) {
                    pausedByCall = true;
                    this.service.pausePlayback();
                    if (this.service.callback != null) {
                        try {
                            // The client pauses too, which redraws the notification.
                            this.service.callback.onPause(true);
                            break;
                        } catch (RemoteException e) {
                            ErrorLogger.error();
                            break;
                        }
                    }
                }
                break;
        }
        // The superclass is called after the state is handled, in every case.
        super.onCallStateChanged(state, incomingNumber);
    }
}
