/*
 * Runs player commands on the looper given at construction. It turns integer message codes from
 * PlayerServiceCallback into MusicPlayer calls, so service callbacks act on the player from one
 * thread. Most codes call prepareForCommand before the action itself.
 */
package com.calvoria.music.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.calvoria.music.storage.ErrorLogger;

final class PlayerHandler extends Handler {

    /**
     * Dispatches the messages sent by the service callback to the player.
     * Calls specific functions within its player, depending on the message code.
     */
    @Override
    public void handleMessage(final Message message) {
        try {
            // Codes sent by PlayerServiceCallback: 1 next, 2 previous, 4 pause, 5 play current, 9
            // track finished, 0 error (clears the current track), and 8 (prepared) and 10 (seek
            // complete), which both resume.
            switch (message.what) {
                case 1: this.player.nextTrack(); break;
                case 2: this.player.previousTrack(); break;
                case 4:
                    this.player.prepareForCommand();
                    boolean notify = true;
                    // The notify flag arrives boxed in obj; any other payload, including none,
                    // keeps the default true.
                    if (message.obj instanceof Boolean) notify = (boolean) message.obj;
                    this.player.pause(notify); break;
                case 5: this.player.prepareForCommand(); this.player.playCurrent(); break;
                case 10:
                case 8: this.player.prepareForCommand(); this.player.resume(); break;
                case 9: this.player.prepareForCommand(); this.player.onTrackFinished(); break;
                case 0: this.player.prepareForCommand(); this.player.clearCurrent(); break;
                case 6: this.player.prepareForCommand(); player.getCurrentTitle(); break;
                case 7: player.getCurrentArtist(); break;
            }
        } catch (RemoteException ignored) {
            ErrorLogger.logRemoteError();
        }
    }

    /**
     * Removing pending posts of the same Runnable first means repeated calls within a second leave
     * only one scheduled run, with its 1000 ms delay restarted.
     */
    public boolean postDelayedOnce(final Runnable action) {
        this.removeCallbacks(action);
        return super.postDelayed(action, 1000L);
    }

    public PlayerHandler(final MusicPlayer player, final Looper looper) {
        super(looper);
        this.player = player;
    }

    private MusicPlayer player;
}
