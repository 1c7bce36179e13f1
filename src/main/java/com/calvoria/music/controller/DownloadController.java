/*
 * Keeps one shared record of which songs are downloading or already on disk, starts new downloads,
 * and mirrors download progress into status-bar notifications. startDownload turns away requests
 * with no network and duplicates, marks the song's uid in activeDownloadIds, then either saves its
 * URLs through saveDownloadUrls or asks MusicApi for them with a DownloadUrlHandler, which takes
 * the mark back on failure. The constructor registers the instance with DownloadHelper as a
 * BeanListCallback, and onBeansReceived later resyncs activeDownloadIds from the reported bean
 * states and posts or cancels the notifications. ChangeListeners hear of each change without being
 * told which song changed.
 */
package com.calvoria.music.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.calvoria.music.R;
import com.calvoria.music.activity.DownloadManagerActivity;
import com.calvoria.music.stats.Analytics;
import com.calvoria.music.player.MusicApi;
import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.database.DatabaseHelper;
import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.database.DownloadTableColumn;
import com.calvoria.music.database.DownloadUrlColumn;
import com.calvoria.music.download.BeanListCallback;
import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.DownloadState;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.entity.DownloadInfo;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.ExternalStorageInfo;
import com.calvoria.music.storage.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DownloadController implements BeanListCallback {

    /**
     * Created on first use by getInstance; nothing here clears it.
     */
    private static DownloadController instance = null;

    /**
     * Registers this object with DownloadHelper so that onBeansReceived is called back, then
     * copies the current storage volumes once, so existsInStorage never searches volumes that
     * appear later. Field initializers such as activeDownloadIds and listeners run before this
     * body even though they are declared below it.
     */
    public DownloadController() {
        DownloadHelper.addListener(MusicFinderApplication.getInstance().getApplicationContext(), this, 3);
        Collection list = StorageUtil.getStorageVolumes(MusicFinderApplication.getInstance()).values();
        storageLocations = new ArrayList(list);
    }

    /**
     * File uids of songs that are queued, downloading or waiting for their URLs; package-private
     * so DownloadUrlHandler can drop a uid when its URL request fails.
     */
    HashSet activeDownloadIds = new HashSet();

    /**
     * Registered ChangeListeners; add and remove lock on this list itself.
     */
    private List listeners = new ArrayList();

    /**
     * Looked up lazily the first time onBeansReceived needs it.
     */
    private NotificationManager notificationManager;

    /**
     * ExternalStorageInfo entries captured by the constructor, searched in order by
     * existsInStorage.
     */
    private List storageLocations;

    public static DownloadController getInstance() {
        if (instance == null) {
            synchronized (DownloadController.class) {
                if (instance == null) {
                    instance = new DownloadController();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the uid without notifying listeners; an unknown uid is ignored.
     */
    public final void stopTracking(String fileUid) {
        activeDownloadIds.remove(fileUid);
    }

    /**
     * Builds volume path plus /MusicFinder/download/ plus name for each captured volume and
     * returns true at the first one that exists. For a volume at /storage/sd and the name a.mp3 it
     * checks /storage/sd/MusicFinder/download/a.mp3; a null name becomes the literal text null in
     * the path.
     */
    private boolean existsInStorage(String name) {
        boolean exists = false;
        for (int j = 0; j < storageLocations.size(); j++) {
            String path = ((ExternalStorageInfo) storageLocations.get(j)).getVolumePath() + "/MusicFinder/download/"
                    + name;
            File file = new File(path);
            if (file.exists()) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * A song counts as taken when its uid is active, its file exists on a volume, or its fileFrom
     * is 3 or 4; an active uid short-circuits the file-system check.
     */
    public final boolean isDownloadingOrDone(MusicEntity entity) {
        return activeDownloadIds.contains(entity.getFileUid()) || existsInStorage(entity.getFilename())
                || 3 == entity.getFileFrom()
                || 4 == entity.getFileFrom();
    }

    /**
     * Null and already registered listeners are ignored, so a listener is called at most once per
     * change.
     */
    public final void addChangeListener(ChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Null and unregistered listeners are ignored.
     */
    public final void removeChangeListener(ChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Calls every listener's onDownloadChanged without arguments, so listeners must reread state
     * themselves. The entity is dereferenced only when at least one listener exists, and must then
     * be non-null.
     */
    public final void notifyChanged(MusicEntity entity) {
        if (listeners.isEmpty()) {
            return;
        }
        for (Object o : listeners) {
            ChangeListener listener = (ChangeListener) o;
            entity.getFileUid();
            listener.onDownloadChanged();
        }
    }

    /**
     * Starts downloading one song and shows a toast on every path through the method.
     */
    public final void startDownload(Context context, MusicEntity entity) {
        // Listeners are notified of a song without network; a null entity only gets the toast.
        if (entity == null || !AppUtils.isNetworkAvailable(context)) {
            if (entity != null) {
                notifyChanged(entity);
            }
            AppUtils.showToast(context, context.getResources().getString(R.string.download_error_promot));
            return;
        }

        // A song that is active, already on disk, or has any fileFrom other than 1 gets only the
        // downloaded toast; fileFrom 3, for example, stops here.
        if (activeDownloadIds.contains(entity.getFileUid()) || existsInStorage(entity.getFilename())
                || 1 != entity.getFileFrom()) {
            AppUtils.showToast(context, context.getResources().getString(R.string.downloaded));
            return;
        }

        Analytics.getInstance();
        Analytics.onEvent("downStart");
        MusicApi.logEvent(MusicFinderApplication.getInstance().getApplicationContext(), "1",
                "0", null, entity.getFileUid(), entity.getKeyword(),
                entity.getSearchSource(), entity.getLastSearchKey(), null, null);

        StringBuilder msgBuilder = new StringBuilder();
        msgBuilder.append(entity.getName()).append(" ").append(
                context.getResources().getString(R.string.start_download_promt));
        AppUtils.showToast(context, msgBuilder.toString());

        // The uid is marked active before the URLs are known, so a second tap during the URL
        // request is rejected; DownloadUrlHandler removes it again if that request fails.
        activeDownloadIds.add(entity.getFileUid());
        notifyChanged(entity);

        // With no labels, a known download URL is saved straight away; without one the URLs are
        // requested first.
        if (entity.getLabels() == null || entity.getLabels().isEmpty()) {
            if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
                if (entity.getDownloadUrl() != null) {
                    saveDownloadUrls(context, entity);
                } else {
                    saveDownloadUrls(context, entity);
                }
                return;
            }

            // no urls known yet: fetch them, the handler saves them once they arrive
            MusicApi.requestPlayUrl(context, entity, new DownloadUrlHandler(this, context, entity));
        } else {
            // The labels already carry the DownloadInfo rows, so no request is needed.
            saveDownloadUrls(context, entity);
        }
    }

    /**
     * Passes the entity to DownloadHelper.addDownload, then, if it has labels, writes one
     * download_url row per DownloadInfo in a single transaction. addDownload runs even without
     * labels and always before the rows are written. The method is static so DownloadUrlHandler
     * can call it with the entity that arrives in its message.
     */
    static void saveDownloadUrls(Context context, MusicEntity entity) {
        SQLiteDatabase db = null;
        DownloadHelper.addDownload(context, entity);
        if (entity.getLabels() == null || entity.getLabels().isEmpty()) {
            return;
        }
        List downloads = entity.getLabels();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // Holding the DatabaseHelper class lock keeps this write apart from any other code that
        // takes the same lock.
        synchronized (DatabaseHelper.class) {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (Object item : downloads) {
                    DownloadInfo download = (DownloadInfo) item;
                    ContentValues values = new ContentValues();
                    values.put(DownloadUrlColumn.DOWNID.columnName, download.getDownId());
                    values.put(DownloadUrlColumn.MUSICID.columnName, download.getMusicId());
                    values.put(DownloadUrlColumn.SITEID.columnName, download.getSiteId());
                    values.put(DownloadUrlColumn.UNIQUEID.columnName, download.getUniqueId());
                    values.put(DownloadUrlColumn.URL.columnName, download.getUrl());
                    // insertOrThrow throws on a failed insert, which skips
                    // setTransactionSuccessful, so the finally block rolls back every row of this
                    // call; the exception is only printed and the caller is not told.
                    db.insertOrThrow("download_url", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The inTransaction check covers the case where beginTransaction itself threw; the
                // database is closed whether or not the rows were committed.
                if (db != null && db.isOpen()) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * A bean in STATE_INIT leaves the active set and a bean in any other state enters it; uids
     * absent from the list keep whatever mark they had.
     */
    @Override
    public final void onBeansReceived(List beans) {
        for (MulitDownloadBean bean: (List<MulitDownloadBean>) beans) {
            if (DownloadState.STATE_INIT == bean.getState()) {
                stopTracking(bean.getFileUid());
            } else {
                activeDownloadIds.add(bean.getFileUid());
            }
        }
        int activeCount = DownloadHelper.getActiveCount();
        Context context = MusicFinderApplication.getInstance().getApplicationContext();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The ongoing notification is posted only when the count is positive and differs from the
        // previous call: going from 2 to 3 shows 3 followed by the prompt text, while 3 to 3 posts
        // nothing. Falling to 0 cancels it. Both paths use the id R.string.downloading, so each
        // post replaces the last.
        if (activeCount > 0 && activeCount != lastDownloadCount) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(activeCount)).append(" ")
            .append(context.getResources().getString(R.string.download_notify_value_promt));
            String message = sb.toString();
            Notification notification = new Notification(R.drawable.finder_ic_logo, message,
                                                         System.currentTimeMillis());
            notification.icon = R.drawable.finder_ic_notification_dowload;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    R.layout.layout_download_notification);
            contentView.setTextViewText(R.id.down_notify_value, message);
            notification.contentView = contentView;
            Intent intent = new Intent(context, DownloadManagerActivity.class);
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
                                                                   PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager.notify(R.string.downloading, notification);
        } else if (activeCount == 0 && activeCount != lastDownloadCount) {
            notificationManager.cancel(R.string.downloading);
        }

        Context context2 = MusicFinderApplication.getInstance().getApplicationContext();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Selects downloads whose state is below STATE_FINISH or at least STATE_FINISH plus
        // STATE_WAITING, that is, any state outside that half-open range; only whether the result
        // is empty is used below, so the ordering has no effect.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("(").append(DownloadTableColumn.DOWNLOAD_STATE.columnName).append("<? or ")
                .append(DownloadTableColumn.DOWNLOAD_STATE.columnName).append(">=? )");
        String selection = selectionBuilder.toString();
        String[] selectionArgs = new String[] {
                String.valueOf(DownloadState.STATE_FINISH.value),
                String.valueOf(DownloadState.STATE_FINISH.value
                        + DownloadState.STATE_WAITING.value)
        };
        String order = new StringBuilder(String.valueOf(DownloadTableColumn.COMMON_INT_1.columnName)).append(" desc").toString();
        List downloads = DownloadDao.queryDownloads(context2, selection, selectionArgs, order);
        // The finished notification is posted on the call where the count falls from nonzero to 0
        // and the query finds no such download. It uses the separate id R.string.downloaded,
        // cancels itself when tapped, and FLAG_CANCEL_CURRENT replaces any earlier pending intent.
        if (activeCount == 0 && lastDownloadCount != 0
            && (downloads == null || downloads.isEmpty())) {
            String message = context2.getResources().getString(R.string.download_notify_finish_promt);
            Notification notification = new Notification(R.drawable.finder_ic_logo, message,
                                                   System.currentTimeMillis());
            notification.icon = R.drawable.finder_ic_notification_dowload;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            RemoteViews contentView = new RemoteViews(context2.getPackageName(),
                    R.layout.layout_download_notification);
            contentView.setTextViewText(R.id.down_notify_value,
                    context2.getResources().getString(R.string.download_notify_finish_promt));
            notification.contentView = contentView;
            Intent intent = new Intent(context2, DownloadManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notification.contentIntent = PendingIntent.getActivity(context2, 0, intent,
                                                                   PendingIntent.FLAG_CANCEL_CURRENT);
            notificationManager.notify(R.string.downloaded, notification);
        }
        // Updated last, so both checks above compare against the count from the previous call.
        lastDownloadCount = activeCount;
    }

    /**
     * Starts at 0, so a first call with nothing active neither posts nor cancels anything.
     */
    private int lastDownloadCount = 0;
}
