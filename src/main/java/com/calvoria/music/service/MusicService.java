/*
 * Runs music playback in a bound Android service. Clients bind to get the binder, a MusicPlayer
 * does the audio, and the client-side MusicCallBack supplies the track title, artist, cover path
 * and play state. startPlayback and stopPlayback refresh an ongoing foreground notification. That
 * notification's play, next and remove buttons send start commands back here, and onStartCommand
 * turns them into callback calls. Receivers for headset plug and file deletion, plus a call-state
 * listener, are set up in onCreate and released in onDestroy, and unbinding stops playback and
 * drops the notification.
 */
package com.calvoria.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.calvoria.music.R;
import com.calvoria.music.activity.MainActivity;
import com.calvoria.music.entity.PlayState;
import com.calvoria.music.imageloader.ImageLoader;
import com.calvoria.music.storage.ErrorLogger;

public class MusicService extends Service {
    FileObserver[] fileObservers;
    String currentSongPath;
    /**
     * Holds R.id.music_name_tv, the same id that startForeground and removeNotification pass
     * directly.
     */
    private final int notificationId;
    /**
     * buildNotification writes this extra key and the three values below into the notification's
     * PendingIntents, and onStartCommand matches them again, so both ends must use the same
     * strings.
     */
    private final String operationExtraKey;
    private final String playOperation;
    private final String nextOperation;
    private final String removeOperation;
    /**
     * Client-side callback that supplies track details and acts on play, pause and next; every use
     * checks it for null first.
     */
    MusicCallBack callback = null;
    private MusicPlayer player;
    private Handler handler = new MusicServiceHandler(this);
    private MusicServiceStub binder = new MusicServiceBinder(this);
    /**
     * Created non-reference-counted in onCreate, so a single release undoes any number of
     * acquires.
     */
    PowerManager.WakeLock wakeLock;
    private BroadcastReceiver fileDeleteReceiver;
    public BroadcastReceiver headsetReceiver;
    private CallStateListener callStateListener;

    /**
     * The receivers are built here but registered only in onCreate and unregistered in onDestroy.
     */
    public MusicService() {
        this.notificationId = R.id.music_name_tv;
        this.operationExtraKey = "intent_notification_operation";
        this.playOperation = "operation_play";
        this.nextOperation = "operation_next";
        this.removeOperation = "operation_remove";
        fileDeleteReceiver = new MusicActionReceiver(this);
        headsetReceiver = new PlaybackStateReceiver(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.player = new MusicPlayer(this);
        // The player reports back through this service's handler.
        this.player.setHandler(this.handler);
        this.wakeLock = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        this.wakeLock.setReferenceCounted(false);
        (new ObserverStartThread(this)).start();
        this.callStateListener = new CallStateListener(this);
        ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.registerReceiver(headsetReceiver, intentFilter);
        // File deletions arrive as an app-defined broadcast action, not a system one.
        this.registerReceiver(fileDeleteReceiver, new IntentFilter("com.calvoria.music.BROADCAST_INTENT_ACTION_MUSIC_FILE_DELETE"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String operation;
        if (intent != null) {
            operation = intent.getStringExtra(this.operationExtraKey);
            intent.getBooleanExtra("from_notify", false);
            // A start without the operation extra, such as a plain startService call, only reaches
            // super.
            if (!TextUtils.isEmpty(operation)) {
                try {
                    if (this.playOperation.equals(operation)) {
                        // Play while already playing pauses; otherwise it plays the current track,
                        // unless the callback reports it still loading.
                        if (this.isPlaying() && this.callback != null) {
                            this.callback.onPause(true);
                        } else if (this.callback != null && !this.callback.isLoading()) {
                            this.callback.onPlayCurrent();
                        }
                    } else if (this.nextOperation.equals(operation)) {
                        this.playNext();
                    } else if (this.removeOperation.equals(operation)) {
                        // Remove pauses through the callback with false, then drops the
                        // notification and leaves the foreground state.
                        if (this.callback != null) {
                            this.callback.onPause(false);
                        }
                        this.removeNotification();
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    ErrorLogger.logError();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void removeNotification() {
    	/* Cancel the notification and leave the foreground state */
        final NotificationManager mgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Uses the same id that buildNotification passes to startForeground.
        mgr.cancel(R.id.music_name_tv);
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called once all clients have unbound; playback stops and the notification goes, so
        // nothing keeps playing without a client.
        stopPlayback();
        removeNotification();
        return super.onUnbind(intent);
    }

    public final void setSong(String path, boolean withTimeout) {
        // Locking on the service stops two calls from interleaving when setting the path and
        // starting the player. A null path is ignored, and the current song stays.
        synchronized (this) {
            if (path != null) {
                this.currentSongPath = path;
                player.play(path, withTimeout);
            }
        }
    }

    public final void startPlayback() {
        // Starts only a prepared player, but refreshes the notification either way, passing the
        // cover path so the artwork can load.
        if (this.player.isPrepared()) {
            this.player.startPlayback();
        }
        try {
            if (this.callback != null) {
                showNotification(this.callback.getTitle(), this.callback.getArtist(), this.callback.getCoverPath(), this.callback.isLive(), this.callback.getPlayState());
            }
        } catch (RemoteException e) {
            ErrorLogger.logError();
        }
    }

    public final long getDuration() {
        // Returns -1 when nothing is prepared, for example before the first song is ready.
        return player.isPrepared() ? player.getDuration() : (long) -1;
    }

    public final long getPosition() {
        return player.isPrepared() ? player.getCurrentPosition() : (long) -1;
    }

    public final void stopPlayback() {
        // A prepared player is released. The notification is then rebuilt with no cover path, so
        // no image load starts and the default icon shows.
        if (this.player.isPrepared()) {
            this.player.release();
        }
        try {
            if (this.callback != null) {
                this.showNotification(this.callback.getTitle(), this.callback.getArtist(), null, this.callback.isLive(), this.callback.getPlayState());
            }
        } catch (RemoteException e) {
            ErrorLogger.logError();
        }
    }

    public final void pausePlayback() {
        // Checked first, so pause only reaches a player that is prepared and playing.
        if (this.isPlaying()) {
            this.player.pausePlayback();
        }
    }

    public final boolean isPlaying() {
        // An unprepared player, or any exception, counts as not playing.
        try {
            if (this.player.isPrepared()) {
                return this.player.isPlaying();
            }
        } catch (Exception e) {
            ErrorLogger.logException();
        }
        return false;
    }

    public final void seekTo(long pos) {
        // Passed straight to the player, with no prepared check here.
        this.player.seekTo(pos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ErrorLogger.logError();
        // Undoes the two receiver registrations made in onCreate.
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(fileDeleteReceiver);
        ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        ErrorLogger.logError();
        super.unbindService(conn);
    }

    public static void doNothing() {
    }

    /**
     * Builds the notification at once with any cached cover. On a cache miss, the loader's pending
     * request is cancelled and a new one starts, and the first notification shows no cover.
     */
    final void showNotification(String name, String artist, String albumArtPath, boolean live, String state) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(albumArtPath)) {
            ImageLoader.getInstance();
            bitmap = ImageLoader.getCachedBitmap(albumArtPath);
            // Cover not cached yet: load it and rebuild the notification once it arrives
            if ((bitmap == null || bitmap.isRecycled()) && !TextUtils.isEmpty(albumArtPath) && this.callback != null) {
                ImageLoader.getInstance().cancel();
                ImageLoader.getInstance().loadImage(albumArtPath, new CoverLoadCallback(this, name, artist, live, state), 0, 0);
            }
        }
        this.buildNotification(name, artist, bitmap, state);
    }

    final void buildNotification(String name, String artist, Bitmap bitmap, String playerState) {
        // API 11 and up gets the layout with play, next and remove buttons; older versions get a
        // text-and-icon layout with no buttons.
        if (Build.VERSION.SDK_INT >= 11) {
            RemoteViews rem = new RemoteViews(this.getPackageName(), R.layout.item_music_notification);
            String notificName = TextUtils.isEmpty(name) ? this.getString(R.string.app_name) : name;
            rem.setImageViewResource(R.id.iv_music_notification_icon, R.drawable.ic_launcher);
            rem.setTextViewText(R.id.tv_music_notification_name, notificName);
            if (!TextUtils.isEmpty(artist)) {
                rem.setTextViewText(R.id.tv_music_notification_singer, artist);
            } else {
                rem.setTextViewText(R.id.tv_music_notification_singer, this.getString(R.string.unknown));
            }
            // Loading and playing show the pause icon, so a tap pauses; any other state, including
            // null, shows play.
            if (!TextUtils.equals(PlayState.LOADING_STATE.toString(), playerState) && !TextUtils.equals(PlayState.PLAY_STATE.toString(), playerState)) {
                rem.setImageViewResource(R.id.iv_music_notification_play, R.drawable.selector_music_notificationbar_ic_play);
            } else {
                rem.setImageViewResource(R.id.iv_music_notification_play, R.drawable.selector_music_notificationbar_ic_pause);
            }
            rem.setImageViewResource(R.id.iv_music_notification_next, R.drawable.selector_music_notificationbar_ic_next);
            rem.setViewVisibility(R.id.iv_music_notification_next, View.VISIBLE);
            // Each button uses its view id as the request code, because the three intents differ
            // only in extras, which PendingIntent matching ignores. FLAG_CANCEL_CURRENT replaces
            // any earlier intent, so the new extras apply.
            rem.setOnClickPendingIntent(R.id.iv_music_notification_play, PendingIntent.getService(this, R.id.iv_music_notification_play, new Intent(this, this.getClass()).putExtra(this.operationExtraKey, this.playOperation).putExtra("from_notify", true), PendingIntent.FLAG_CANCEL_CURRENT));
            rem.setOnClickPendingIntent(R.id.iv_music_notification_next, PendingIntent.getService(this, R.id.iv_music_notification_next, new Intent(this, this.getClass()).putExtra(this.operationExtraKey, this.nextOperation).putExtra("from_notify", true), PendingIntent.FLAG_CANCEL_CURRENT));
            rem.setOnClickPendingIntent(R.id.iv_music_notification_remove, PendingIntent.getService(this, R.id.iv_music_notification_remove, new Intent(this, this.getClass()).putExtra(this.operationExtraKey, this.removeOperation).putExtra("from_notify", true), PendingIntent.FLAG_CANCEL_CURRENT));
            // A null bitmap keeps the launcher icon set above.
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    rem.setImageViewBitmap(R.id.iv_music_notification_icon, bitmap);
                } else {
                    rem.setImageViewResource(R.id.iv_music_notification_icon, R.drawable.ic_launcher);
                }
            }
            Notification notification = new Notification();
            notification.icon = R.drawable.finder_ic_logo;
            // Ongoing, so the user can't swipe it away; removal goes through the remove button.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            if (Build.VERSION.SDK_INT >= 16) {
                // The priority field exists only from API 16.
                notification.priority = Notification.PRIORITY_MAX;
            }
            Intent launchIntent = new Intent("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.setComponent(new ComponentName(this.getPackageName(), MainActivity.class.getName()));
            // Opens MainActivity the way the launcher does, bringing its task forward if it is
            // already running.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
            notification.contentIntent = pendingIntent;
            notification.contentView = rem;
            // Posting it as the foreground notification keeps the service in the foreground while
            // the notification shows.
            this.startForeground(R.id.music_name_tv, notification);
        } else {
            RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.item_music_notification_lapi);
            String notificName = TextUtils.isEmpty(name) ? this.getString(R.string.app_name) : name;
            views.setImageViewResource(R.id.iv_music_notification_icon, R.drawable.ic_launcher);
            views.setTextViewText(R.id.tv_music_notification_name, notificName);
            if (!TextUtils.isEmpty(artist)) {
                views.setTextViewText(R.id.tv_music_notification_singer, artist);
            } else {
                views.setTextViewText(R.id.tv_music_notification_singer, this.getString(R.string.unknown));
            }
            // In this layout, a null or recycled bitmap falls back to the launcher icon
            // explicitly.
            if (bitmap != null && !bitmap.isRecycled()) {
                views.setImageViewBitmap(R.id.iv_music_notification_icon, bitmap);
            } else {
                views.setImageViewResource(R.id.iv_music_notification_icon, R.drawable.ic_launcher);
            }
            Notification notification = new Notification();
            notification.icon = R.drawable.finder_ic_logo;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            if (Build.VERSION.SDK_INT >= 16) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            Intent launchIntent = new Intent("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.setComponent(new ComponentName(this.getPackageName(), MainActivity.class.getName()));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
            notification.contentIntent = pendingIntent;
            notification.contentView = views;
            this.startForeground(R.id.music_name_tv, notification);
        }
    }

    /**
     * Next is delegated to the callback, which plays the next track.
     */
    final void playNext() {
        // A RemoteException from the callback is logged, and the call is dropped.
        if (this.callback != null) {
            try {
                this.callback.onPlayNext();
            } catch (RemoteException e) {
                ErrorLogger.logError();
            }
        }
    }

}
