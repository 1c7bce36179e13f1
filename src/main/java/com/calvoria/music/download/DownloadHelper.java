package com.calvoria.music.download;

import android.content.Context;
import android.text.TextUtils;

import com.calvoria.music.controller.DownloadController;
import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.entity.MusicEntity;

public final class DownloadHelper {
	/**
	 * See DownloadManager.registerListener for the meaning of the flag bits.
	 */
	public static void addListener(Context con, BeanListCallback listener, int flag) {
		DownloadManager.registerListener(con, listener, flag);
	}

	public static void removeListener(BeanListCallback listener) {
		DownloadManager.unregisterListener(listener);
	}

	/**
	 * Reuses the stored bean when one exists, otherwise builds one from type and id. Either way it
	 * is reset to STATE_INIT, optionally marked to delete its file, and posted as added.
	 */
	public static void removeDownload(Context con, int FileType, String FileId, boolean deleteFile) {
		DownloadManager manager = DownloadManager.getInstance(con);
		MulitDownloadBean bean = DownloadDao.takeDownload(con, FileId, FileType);
		if (bean != null) {
			bean.setStateWithFlags(DownloadState.STATE_INIT, deleteFile ? ChildFlag.CHILD_INIT_DELETE_FILE.bits
					: ChildFlag.CHILD_EMPTY.bits);
		} else {
			bean = new MulitDownloadBean();
			bean.setFileType(FileType);
			bean.setFileUid(FileId);
			bean.setStateWithFlags(DownloadState.STATE_INIT, deleteFile ? ChildFlag.CHILD_INIT_DELETE_FILE.bits
					: ChildFlag.CHILD_EMPTY.bits);
		}
		manager.sendBeanAdded(bean);
		DownloadController.getInstance().stopTracking(FileId);
	}

	public static void removeDownloads(Context context, MulitDownloadBean[] beans, boolean deleteFile) {
		if (beans == null || beans.length <= 0) {
			return;
		}
		DownloadManager manager = DownloadManager.getInstance(context);
		for (int i = 0; i < beans.length; i++) {
			if (beans[i] == null) {
				continue;
			}
			MulitDownloadBean bean = DownloadDao.takeDownload(context, beans[i].getFileUid(), beans[i].getFileType());
			if (bean == null) {
				bean = new MulitDownloadBean();
				bean.setFileType(beans[i].getFileType());
				bean.setFileUid(beans[i].getFileUid());
			}
			bean.setStateWithFlags(DownloadState.STATE_INIT, deleteFile ? ChildFlag.CHILD_INIT_DELETE_FILE.bits
					: ChildFlag.CHILD_EMPTY.bits);
			// The caller's array is overwritten in place with the reset beans.
			beans[i] = bean;
			DownloadController.getInstance().stopTracking(beans[i].getFileUid());
		}
		manager.sendBeansUpdated(beans);
	}

	/**
	 * Queues a song found online: a bean is made from the entity, with the first source URL when
	 * the entity has none of its own, and posted to be downloaded.
	 */
	public static void addDownload(Context con, MusicEntity entity) {
		DownloadManager manager = DownloadManager.getInstance(con.getApplicationContext());
		MulitDownloadBean bean = new MulitDownloadBean();
		entity.copyTo(bean);
		if (TextUtils.isEmpty(bean.getDownloadUrl()) && entity.getLabels() != null && !entity.getLabels().isEmpty()) {
			bean.setDownloadUrl(entity.getLabels().get(0).getUrl());
		}
		manager.sendBeanDownloading(bean);
	}

	public static void notifyBeansAdded(Context context, MulitDownloadBean[] beans) {
		DownloadManager manager = DownloadManager.getInstance(context);
		manager.sendBeansAdded(beans);
	}

	public static void requestBeanLoad(Context con, String id) {
		DownloadManager manager = DownloadManager.getInstance(con);
		manager.sendBeanById(id);
	}

	public static boolean removeBeans(Context context, MulitDownloadBean[] beans) {
		if (beans == null || beans.length <= 0) {
			return false;
		}
		DownloadManager manager = DownloadManager.getInstance(context.getApplicationContext());
		manager.sendBeansRemoved(beans);
		return true;
	}

	public static boolean removeBean(Context context, MulitDownloadBean bean) {
		DownloadManager manager = DownloadManager.getInstance(context.getApplicationContext());
		manager.sendBeanDownloading(bean);
		return true;
	}

	/**
	 * Returns 0 without creating the manager when none exists yet; this counts waiting and active
	 * normal beans.
	 */
	public static int getActiveCount() {
		DownloadManager manager = DownloadManager.peekInstance();
		if (manager != null) {
			return manager.getQueue().countNormal();
		}
		return 0;
	}

	public static void pauseAll() {
		DownloadManager manager = DownloadManager.peekInstance();
		if (manager != null) {
			manager.pauseAll();
		}
	}

	public static void resumeAll() {
		DownloadManager manager = DownloadManager.peekInstance();
		if (manager != null) {
			manager.resumeAll();
		}
	}
}
