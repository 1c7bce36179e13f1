/*
 * Reads and writes download records in the downloads table, mapping each row to and from a
 * MulitDownloadBean. Each public method gets the singleton helper, locks on DatabaseHelper.class,
 * opens the database, does its work and closes it again in finally. Because they all share that
 * lock, calls from different threads run one at a time, and one call never closes the database
 * while another is using it. Single-record lookups go through queryDownloadByFileUid and
 * queryFirstDownload on the caller's open database, and list reads go through queryDownloads.
 * Database errors are caught inside the public methods, so callers get null or false instead of an
 * exception.
 */
package com.calvoria.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvoria.music.download.DownloadState;
import com.calvoria.music.download.DownloadType;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.storage.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDao {

    /**
     * Returns matching rows oldest first, through the default ordering of queryDownloads. It
     * returns null rather than an empty list when nothing matches. The upper state bound is
     * computed in Java as STATE_FINISH.value plus STATE_WAITING.value.
     */
    public static List<MulitDownloadBean> queryFinishedDownloads(Context context) {
        // wifi 类型只取状态在 [STATE_FINISH, STATE_FINISH + STATE_WAITING) 范围内的记录，普通类型全部取出
        String selection = "(" + DownloadTableColumn.DOWNLOAD_TYPE.columnName + "==? and " + DownloadTableColumn.DOWNLOAD_STATE.columnName + ">=? and "+DownloadTableColumn.DOWNLOAD_STATE.columnName + "<?) or "+DownloadTableColumn.DOWNLOAD_TYPE.columnName + "==?";
        // The order must follow the four placeholders in selection: wifi code, lower state bound,
        // upper state bound, then the normal code.
        String[] selectionArgs = new String[]{String.valueOf(DownloadType.wifi.code)
        	,  String.valueOf(DownloadState.STATE_FINISH.value)
        	,  String.valueOf(DownloadState.STATE_FINISH.value + DownloadState.STATE_WAITING.value)
        	, String.valueOf(DownloadType.nomal.code)
        	};
        return queryDownloads(context, selection, selectionArgs);
    }

    /**
     * 取出下载记录并从数据库删除
     */
    public static MulitDownloadBean takeDownload(Context context, String fileUid, int type) {
        MulitDownloadBean downloadInfo = null;
        SQLiteDatabase db = null;

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            try {
                db = helper.getWritableDatabase();
                downloadInfo = queryDownloadByFileUid(db, fileUid, type);
                if (downloadInfo != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(DownloadTableColumn.FILE_UID.columnName).append("=? and ")
                            .append(DownloadTableColumn.FILETYPE.columnName)
                            .append("=?");
                    // The delete uses the same fileUid and filetype key as the lookup. Every row
                    // with that pair is removed, even though only the first was read and returned.
                    db.delete("downloads",
                            sb.toString(),
                            new String[]{fileUid, String.valueOf(type)});
                }
            } catch (Exception e) {
                ErrorLogger.logError();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return downloadInfo;
    }
    /**
     * 查找下载项
     */
    public static MulitDownloadBean findDownloadByFileUid(Context context, String fileUid, int type) {
        MulitDownloadBean downloadInfo = null;
        SQLiteDatabase db = null;

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            try {
                db = helper.getWritableDatabase();
                downloadInfo = queryDownloadByFileUid(db, fileUid, type);
            } catch (Exception e) {
                ErrorLogger.logError();
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return downloadInfo;
    }


    /**
     * 保存/更新下载项
     */
    public static boolean saveDownload(Context context, MulitDownloadBean downloadInfo, boolean isRemove) {
        SQLiteDatabase db = null;
        boolean ret = false;

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            try {
                db = helper.getWritableDatabase();
                MulitDownloadBean download = null;
                if (!isRemove) {
                    download = queryDownloadByFileUid(db, downloadInfo.getFileUid(), downloadInfo.getFileType());
                }
                
                // The insert branch runs only when isRemove is false and the lookup found no row.
                if (!isRemove && download == null) {
                	ContentValues values = new ContentValues();
                    // A create time of 0 counts as unset. It is replaced with the current time on
                    // the caller's bean too, so the bean and the stored row agree.
                    if (downloadInfo.getCreateTime()==0) {
                    	downloadInfo.setCreateTime(System.currentTimeMillis());
                    }
                    
                    values.put(DownloadTableColumn.DOWNLOAD_URL.columnName, downloadInfo.getDownloadUrl());
                    values.put(DownloadTableColumn.FILETYPE.columnName, downloadInfo.getFileType());
                    values.put(DownloadTableColumn.FILE_UID.columnName, downloadInfo.getFileUid());
                    values.put(DownloadTableColumn.FILENAME.columnName, downloadInfo.getFilename());
                    values.put(DownloadTableColumn.PATH.columnName, downloadInfo.getPath());
                    values.put(DownloadTableColumn.NAME.columnName, downloadInfo.getName());
                    
                    int downloadState = downloadInfo.getDownloadStateValue();
                    // In-progress states are stored as FAILED, so a saved row never carries
                    // DOWNING, INIT or WAITING. For example, a bean in STATE_DOWNING is written
                    // with STATE_FAILED.value, but only the local variable changes and the bean
                    // keeps STATE_DOWNING.
                    switch (downloadInfo.getState()) {
                        case STATE_DOWNING:
                        case STATE_INIT:
                        case STATE_WAITING:
                            downloadState = DownloadState.STATE_FAILED.value;
                            break;
                        default:
                    }
                    values.put(DownloadTableColumn.DOWNLOAD_STATE.columnName, downloadState);
                    values.put(DownloadTableColumn.CURRENT_LENGTH.columnName, downloadInfo.getCurrentLength());
                    values.put(DownloadTableColumn.CONTENT_LENGTH.columnName, downloadInfo.getContentLength());
                    values.put(DownloadTableColumn.CREATE_TIME.columnName, downloadInfo.getCreateTime());
                    // 对应的重要数据设置到数据库
                    {
                        values.put(DownloadTableColumn.COMMON_STR_1.columnName, downloadInfo.getExtraStr1());
                        values.put(DownloadTableColumn.COMMON_STR_2.columnName, downloadInfo.getExtraStr2());
                        values.put(DownloadTableColumn.COMMON_STR_3.columnName, downloadInfo.getExtraStr3());
                        values.put(DownloadTableColumn.COMMON_STR_4.columnName, downloadInfo.getExtraStr4());
                        values.put(DownloadTableColumn.COMMON_STR_5.columnName, downloadInfo.getExtraStr5());
                        values.put(DownloadTableColumn.COMMON_STR_6.columnName, downloadInfo.getExtraStr6());
                        values.put(DownloadTableColumn.COMMON_STR_7.columnName, downloadInfo.getExtraStr7());
                        values.put(DownloadTableColumn.COMMON_STR_8.columnName, downloadInfo.getExtraStr8());
                        
                        values.put(DownloadTableColumn.COMMON_INT_1.columnName, downloadInfo.getExtraInt1());
                        values.put(DownloadTableColumn.COMMON_INT_2.columnName, downloadInfo.getExtraInt2());
                        values.put(DownloadTableColumn.COMMON_INT_3.columnName, downloadInfo.getExtraInt3());
                        values.put(DownloadTableColumn.COMMON_INT_4.columnName, downloadInfo.getExtraInt4());
                    }
                    values.put(DownloadTableColumn.DOWNLOAD_TYPE.columnName, downloadInfo.getDownloadTypeCode());

                    values.put(DownloadTableColumn.COMMON_INT_5.columnName, downloadInfo.getExtraInt5());
                    values.put(DownloadTableColumn.COMMON_INT_6.columnName, downloadInfo.getExtraInt6());

                    // insertOrThrow throws when the insert fails, and the outer catch turns that
                    // into a false return.
                    db.insertOrThrow("downloads", null, values);
                } else {
                    // The update writes only filename, name, state, lengths, the extra fields and
                    // the download type. URL, path, file uid and file type keep their stored
                    // values.
                    ContentValues values = new ContentValues();
                    
                    values.put(DownloadTableColumn.FILENAME.columnName, downloadInfo.getFilename());
                    values.put(DownloadTableColumn.NAME.columnName, downloadInfo.getName());
                    
                    int downloadState = downloadInfo.getDownloadStateValue();
                    
                    // The same downgrade as on insert: in-progress states are saved as FAILED
                    // while the bean itself is left unchanged.
                    switch (downloadInfo.getState()) {
                        case STATE_DOWNING:
                        case STATE_INIT:
                        case STATE_WAITING:
                            downloadState = DownloadState.STATE_FAILED.value;
                            break;
                        // The create time is written only for a finished download. With no break
                        // here, this case falls into the empty default.
                        case STATE_FINISH:
                        	values.put(DownloadTableColumn.CREATE_TIME.columnName, downloadInfo.getCreateTime());
                        default:
                    }
                    values.put(DownloadTableColumn.DOWNLOAD_STATE.columnName, downloadState);
                    values.put(DownloadTableColumn.CURRENT_LENGTH.columnName, downloadInfo.getCurrentLength());
                    values.put(DownloadTableColumn.CONTENT_LENGTH.columnName, downloadInfo.getContentLength());

                    // 对应的重要数据设置到数据库
                    {
                        values.put(DownloadTableColumn.COMMON_STR_1.columnName, downloadInfo.getExtraStr1());
                        values.put(DownloadTableColumn.COMMON_STR_2.columnName, downloadInfo.getExtraStr2());
                        values.put(DownloadTableColumn.COMMON_STR_3.columnName, downloadInfo.getExtraStr3());
                        values.put(DownloadTableColumn.COMMON_STR_4.columnName, downloadInfo.getExtraStr4());
                        values.put(DownloadTableColumn.COMMON_STR_5.columnName, downloadInfo.getExtraStr5());
                        values.put(DownloadTableColumn.COMMON_STR_6.columnName, downloadInfo.getExtraStr6());
                        values.put(DownloadTableColumn.COMMON_STR_7.columnName, downloadInfo.getExtraStr7());
                        values.put(DownloadTableColumn.COMMON_STR_8.columnName, downloadInfo.getExtraStr8());
                        values.put(DownloadTableColumn.COMMON_INT_1.columnName, downloadInfo.getExtraInt1());
                        values.put(DownloadTableColumn.COMMON_INT_2.columnName, downloadInfo.getExtraInt2());
                        values.put(DownloadTableColumn.COMMON_INT_3.columnName, downloadInfo.getExtraInt3());
                        values.put(DownloadTableColumn.COMMON_INT_4.columnName, downloadInfo.getExtraInt4());
                    }
                    values.put(DownloadTableColumn.DOWNLOAD_TYPE.columnName, downloadInfo.getDownloadTypeCode());
                    values.put(DownloadTableColumn.COMMON_INT_5.columnName, downloadInfo.getExtraInt5());
                    values.put(DownloadTableColumn.COMMON_INT_6.columnName, downloadInfo.getExtraInt6());
                    // The key is the same fileUid and filetype pair as in the lookup, so every row
                    // sharing that pair receives these values.
                    db.update("downloads",
                            values,
                            new StringBuilder(DownloadTableColumn.FILE_UID.columnName).append("=? and ")
                                    .append(DownloadTableColumn.FILETYPE.columnName).append("=?").toString(),
                            new String[]{downloadInfo.getFileUid(), String.valueOf(downloadInfo.getFileType())});
                }
                ret = true;
            } catch (Exception e) {
                ret = false;
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return ret;
    }

    /**
     * "limit 1" is appended to the selection text. This works because query() places the selection
     * after WHERE and no group, having or order clause follows, so at most one row is fetched. Any
     * exception propagates to the calling method.
     */
    private static MulitDownloadBean queryDownloadByFileUid(SQLiteDatabase db, String fileUid, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append(DownloadTableColumn.FILE_UID.columnName).append("=? and ").append(DownloadTableColumn.FILETYPE.columnName).append("=? limit 1");
        String where = sb.toString();
        String[] whereArgs = {fileUid, String.valueOf(type)};

        return queryFirstDownload(db, where, whereArgs);
    }

    /**
     * Orders by create time ascending, oldest first.
     */
    public static List<MulitDownloadBean> queryDownloads(Context context, String where, String[] whereArgs) {
        return queryDownloads(context, where, whereArgs, new StringBuilder(DownloadTableColumn.CREATE_TIME.columnName).append(" asc").toString());
    }
    /**
     * where and whereArgs go to query() unchanged: a null where returns every row, and a null
     * orderBy leaves the order to SQLite. The result is null when no row matches or an error
     * occurs before the list exists. If an error occurs partway through the loop, the rows mapped
     * so far are returned.
     */
    public static List<MulitDownloadBean> queryDownloads(Context context, String where, String[] whereArgs, String orderBy) {
        List<MulitDownloadBean> downloadInfos = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        synchronized (DatabaseHelper.class) {
            try {
                db = helper.getReadableDatabase();
                cursor = db.query("downloads",
                        DownloadTableColumn.getProjection(),
                        where,
                        whereArgs,
                        null, null, orderBy);

                // This early return still runs the finally block, which closes the cursor and the
                // database.
                if (!cursor.moveToFirst()) {
                    return null;
                }

                downloadInfos = new ArrayList<MulitDownloadBean>();
                while (!cursor.isAfterLast()) {
                    MulitDownloadBean info = new MulitDownloadBean();
                    // Columns are read by fixed columnIndex values, so the results are correct
                    // only if getProjection lists the columns in the order of those indexes. The
                    // row's _id is passed to setType.
                    info.setType(cursor.getInt(DownloadTableColumn.ID.columnIndex));
                    info.setDownloadUrl(cursor.getString(DownloadTableColumn.DOWNLOAD_URL.columnIndex));
                    info.setFilename(cursor.getString(DownloadTableColumn.FILENAME.columnIndex));
                    info.setPath(cursor.getString(DownloadTableColumn.PATH.columnIndex));
                    info.setName(cursor.getString(DownloadTableColumn.NAME.columnIndex));
                    info.setDownloadStateValue(cursor.getInt(DownloadTableColumn.DOWNLOAD_STATE.columnIndex));
                    info.setCreateTime(cursor.getLong(DownloadTableColumn.CREATE_TIME.columnIndex));
                    info.setCurrentLength(cursor.getInt(DownloadTableColumn.CURRENT_LENGTH.columnIndex));
                    info.setContentLength(cursor.getInt(DownloadTableColumn.CONTENT_LENGTH.columnIndex));
                    
                    // 项目文件信息记录也放在这里
                    info.setFileType(cursor.getInt(DownloadTableColumn.FILETYPE.columnIndex));
                    info.setFileUid(cursor.getString(DownloadTableColumn.FILE_UID.columnIndex));
                    
                    {
                        info.setExtraStr1(cursor.getString(DownloadTableColumn.COMMON_STR_1.columnIndex));
                        info.setExtraStr2(cursor.getString(DownloadTableColumn.COMMON_STR_2.columnIndex));
                        info.setExtraStr3(cursor.getString(DownloadTableColumn.COMMON_STR_3.columnIndex));
                        info.setExtraStr4(cursor.getString(DownloadTableColumn.COMMON_STR_4.columnIndex));
                        info.setExtraStr5(cursor.getString(DownloadTableColumn.COMMON_STR_5.columnIndex));
                        info.setExtraStr6(cursor.getString(DownloadTableColumn.COMMON_STR_6.columnIndex));
                        info.setExtraStr7(cursor.getString(DownloadTableColumn.COMMON_STR_7.columnIndex));
                        info.setExtraStr8(cursor.getString(DownloadTableColumn.COMMON_STR_8.columnIndex));
                        info.setExtraInt1(cursor.getInt(DownloadTableColumn.COMMON_INT_1.columnIndex));
                        info.setExtraInt2(cursor.getInt(DownloadTableColumn.COMMON_INT_2.columnIndex));
                        info.setExtraInt3(cursor.getInt(DownloadTableColumn.COMMON_INT_3.columnIndex));
                        info.setExtraInt4(cursor.getInt(DownloadTableColumn.COMMON_INT_4.columnIndex));
                    }
                    info.setDownloadTypeCode(cursor.getInt(DownloadTableColumn.DOWNLOAD_TYPE.columnIndex));
                    info.setExtraInt5(cursor.getInt(DownloadTableColumn.COMMON_INT_5.columnIndex));
                    info.setExtraInt6(cursor.getInt(DownloadTableColumn.COMMON_INT_6.columnIndex));

                    // The filefrom column is not read. Every bean loaded here gets fileFrom 2.
                    info.setFileFrom(2);

                    downloadInfos.add(info);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                ErrorLogger.logError();
            } finally {
                if (db != null && db.isOpen()) {
                    // The cursor is closed before the database it came from.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    db.close();
                }
            }
        }
        return downloadInfos;
    }
    /**
     * Uses the caller's open database and leaves it open, closing only its own cursor. It has no
     * catch, so errors reach the caller's handler. Its field mapping duplicates the one in
     * queryDownloads, so a change to one must be made in both.
     */
    private static MulitDownloadBean queryFirstDownload(SQLiteDatabase db, String where, String[] whereArgs) {
        MulitDownloadBean info = null;
        Cursor cursor = null;

        try {
            cursor = db.query("downloads",
                    DownloadTableColumn.getProjection(),
                    where,
                    whereArgs,
                    null, null, null);
            if (cursor.moveToFirst()) {
                info = new MulitDownloadBean();
                info.setType(cursor.getInt(DownloadTableColumn.ID.columnIndex));
                info.setDownloadUrl(cursor.getString(DownloadTableColumn.DOWNLOAD_URL.columnIndex));
                info.setFilename(cursor.getString(DownloadTableColumn.FILENAME.columnIndex));
                info.setPath(cursor.getString(DownloadTableColumn.PATH.columnIndex));
                info.setName(cursor.getString(DownloadTableColumn.NAME.columnIndex));
                info.setDownloadStateValue(cursor.getInt(DownloadTableColumn.DOWNLOAD_STATE.columnIndex));
                info.setCreateTime(cursor.getLong(DownloadTableColumn.CREATE_TIME.columnIndex));
                info.setCurrentLength(cursor.getInt(DownloadTableColumn.CURRENT_LENGTH.columnIndex));
                info.setContentLength(cursor.getInt(DownloadTableColumn.CONTENT_LENGTH.columnIndex));
                
                // 项目文件信息记录也放在这里
                info.setFileType(cursor.getInt(DownloadTableColumn.FILETYPE.columnIndex));
                info.setFileUid(cursor.getString(DownloadTableColumn.FILE_UID.columnIndex));
                
                {
                    info.setExtraStr1(cursor.getString(DownloadTableColumn.COMMON_STR_1.columnIndex));
                    info.setExtraStr2(cursor.getString(DownloadTableColumn.COMMON_STR_2.columnIndex));
                    info.setExtraStr3(cursor.getString(DownloadTableColumn.COMMON_STR_3.columnIndex));
                    info.setExtraStr4(cursor.getString(DownloadTableColumn.COMMON_STR_4.columnIndex));
                    info.setExtraStr5(cursor.getString(DownloadTableColumn.COMMON_STR_5.columnIndex));
                    info.setExtraStr6(cursor.getString(DownloadTableColumn.COMMON_STR_6.columnIndex));
                    info.setExtraStr7(cursor.getString(DownloadTableColumn.COMMON_STR_7.columnIndex));
                    info.setExtraStr8(cursor.getString(DownloadTableColumn.COMMON_STR_8.columnIndex));
                    
                    info.setExtraInt1(cursor.getInt(DownloadTableColumn.COMMON_INT_1.columnIndex));
                    info.setExtraInt2(cursor.getInt(DownloadTableColumn.COMMON_INT_2.columnIndex));
                    info.setExtraInt3(cursor.getInt(DownloadTableColumn.COMMON_INT_3.columnIndex));
                    info.setExtraInt4(cursor.getInt(DownloadTableColumn.COMMON_INT_4.columnIndex));
                }
                info.setDownloadTypeCode(cursor.getInt(DownloadTableColumn.DOWNLOAD_TYPE.columnIndex));
                info.setExtraInt5(cursor.getInt(DownloadTableColumn.COMMON_INT_5.columnIndex));
                info.setExtraInt6(cursor.getInt(DownloadTableColumn.COMMON_INT_6.columnIndex));

                info.setFileFrom(2);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }
}
