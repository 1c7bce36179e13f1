/*
 * Runs the download state machine on a Looper: each message code (1 to 16) adds, redownloads,
 * pauses, resumes, deletes or updates beans in the DownloadManager queue and mirrors the change
 * into the download table through DownloadDao. Every change ends in postNotify, which stores a
 * copy of the bean in a shared pending list and schedules NotifyRunnable on a separate notify
 * thread, at most once per 800 ms window. The notify thread is started in the constructor, so the
 * notifyHandler field is set before any message can be handled. Starting work goes through
 * dispatchDownload, which saves the bean, enqueues it and starts a worker if a slot is free.
 */
package com.calvoria.music.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.R;
import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.database.DownloadTableColumn;
import com.calvoria.music.database.MusicDao;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.ErrorLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DownloadHandler extends Handler {

	private Context context;
	private DownloadManager downloadManager;
	/**
	 * Posted to notifyHandler; it clears notifyPending and delivers pendingNotifyList.
	 */
	private Runnable notifyRunnable;
	/**
	 * System.nanoTime of the last scheduling; it starts at 0, so the first delay computed in
	 * postNotify is strongly negative.
	 */
	private long lastNotifyTime;
	/**
	 * Shared with NotifyRunnable; both sides lock on this list itself, so every access must
	 * synchronize on it.
	 */
	List pendingNotifyList;
	/**
	 * Assigned by NotifyThread.start, which runs inside this constructor.
	 */
	Handler notifyHandler;
	/**
	 * True from the moment a notification is scheduled until NotifyRunnable runs; it is read and
	 * written only under the pendingNotifyList lock.
	 */
	boolean notifyPending;

	public DownloadHandler(Looper looper, Context context, DownloadManager downloadmanager) {
		super(looper);
		notifyRunnable = new NotifyRunnable(this);
		this.context = context;
		downloadManager = downloadmanager;
		pendingNotifyList = new ArrayList();
		(new NotifyThread(this, "notifyThread")).start();
	}

	@Override
	public final void handleMessage(Message message) {
		int stateCode;
		switch (message.what) {
		// Lifts the queue pause and clears its wifi entries.
		case 9:
			downloadManager.getQueue().setPaused(false);
			downloadManager.getQueue().clearWifi();
			break;

		// Progress or state report for one bean.
		case 1:
			MulitDownloadBean downloadbean = (MulitDownloadBean) message.obj;
			if (downloadbean == null) {
				ErrorLogger.debug();
				break;
			}
			DownloadState state = downloadbean.getState();
			// For active states, a bean whose key has left the normal queue is not reported, so a
			// late update cannot revive a removed download; waiting, init, finish and failed are
			// always reported.
			if (state != DownloadState.STATE_WAITING && state != DownloadState.STATE_INIT
					&& state != DownloadState.STATE_FINISH && state != DownloadState.STATE_FAILED) {
				if (downloadManager.getQueue().containsNormal(downloadbean.getCachedKey()))
					postNotify(downloadbean);
				else
					ErrorLogger.debug();
				break;
			}
			postNotify(downloadbean);
			break;

		// Redownload: restarts a bean from zero length.
		case 2:
			MulitDownloadBean redownloadBean = (MulitDownloadBean) message.obj;
			if (redownloadBean == null) {
				ErrorLogger.debug();
				break;
			}

			boolean redownloadNomedia = false;
			// A cacheLong1 of 1 makes the bean end up paused instead of dispatched, and a
			// cacheInt2 of -1 sets the nomedia flag passed to the queue.
			int redownloadPaused = (int) redownloadBean.getCacheLong1();
			int cacheInt2 = redownloadBean.getCacheInt2();
			if (cacheInt2 == -1)
				redownloadNomedia = true;
			MulitDownloadBean _downloadbean = redownloadBean.copy();
			MulitDownloadBean dbDownloadBean = DownloadDao.findDownloadByFileUid(context, _downloadbean.getFileUid(), _downloadbean.getFileType());
			// With a stored row, the old download is taken out of the table and its temp files are
			// deleted. The queue entry is marked INIT with the delete-file flag, and the copy is
			// reported as INIT with the redownload flag before restarting.
			if (dbDownloadBean != null) {
				_downloadbean.setContentLength(dbDownloadBean.getContentLength());
				DownloadDao.takeDownload(context, _downloadbean.getFileUid(), _downloadbean.getFileType());
				DownloadManager.deleteTempFiles(dbDownloadBean);
				_downloadbean.setCurrentLength(0L);
				_downloadbean.setCreateTime(System.currentTimeMillis());
				downloadManager.getQueue().updateBean(DownloadType.nomal,
						_downloadbean.getCachedKey(),
						DownloadState.STATE_INIT, ChildFlag.CHILD_INIT_DELETE_FILE.bits);
				_downloadbean.setStateWithFlags(DownloadState.STATE_INIT, ChildFlag.CHILD_INIT_REDOWNLOAD.bits);
				postNotify(_downloadbean);
			}else{
				_downloadbean.setCurrentLength(0L);
				_downloadbean.setCreateTime(System.currentTimeMillis());
			}
			// A paused redownload is saved and reported only; otherwise it is saved and enqueued
			// through dispatchDownload.
			if (redownloadPaused == 1) {
				_downloadbean.setStateWithFlags(DownloadState.STATE_PAUSE, ChildFlag.CHILD_EMPTY.bits);
				DownloadDao.saveDownload(context, _downloadbean, false);
				postNotify(_downloadbean);
			} else {
				dispatchDownload(downloadManager, _downloadbean, redownloadNomedia);
			}
			break;

		// Adds one bean to the normal queue, or shows the already-in-list toast if its key is
		// queued.
		case 3:
			MulitDownloadBean addBean = (MulitDownloadBean) message.obj;
			if (addBean == null) {
				ErrorLogger.debug();
				break;
			}
			int addPaused = (int) addBean.getCacheLong1();
			
			boolean nomedia;
			if (addBean.getCacheInt2() == -1)
				nomedia = true;
			else
				nomedia = false;

			MulitDownloadBean opcopy = addBean.copy();
			if (!downloadManager.getQueue().containsNormal(opcopy.getCachedKey())) {
				opcopy.setState(DownloadState.STATE_WAITING);
				MulitDownloadBean dbAddBean = DownloadDao.findDownloadByFileUid(context, opcopy.getFileUid(), opcopy.getFileType());
				if(dbAddBean!=null){
					// A finished stored download is not restarted; only the toast is shown.
					if(dbAddBean.getState()== DownloadState.STATE_FINISH){
						AppUtils.showToast(MusicFinderApplication.getInstance().getApplicationContext(), MusicFinderApplication.getInstance().getString(R.string.already_in_the_download_list));
						break;
						}
					// Progress is resumed only when the stored path matches. For example, a row
					// with 40000 of 100000 bytes at the same path resumes at 40000; a different
					// path restarts at 0.
					if (TextUtils.equals(dbAddBean.getPath(), opcopy.getPath())) {
						opcopy.setCurrentLength(dbAddBean.getCurrentLength());
						opcopy.setContentLength(dbAddBean.getContentLength());
						opcopy.setFilename(dbAddBean.getFilename());
					} else {
						opcopy.setCurrentLength(0L);
					}
					// A bean with a stored row is dispatched at once, without checking addPaused.
					dispatchDownload(downloadManager, opcopy, nomedia);
				}else{
					opcopy.setCurrentLength(0L);
					// Without a stored row, addPaused equal to 1 saves the bean as PAUSE and
					// reports it instead of starting it.
					if (addPaused == 1) {
						opcopy.setStateWithFlags(DownloadState.STATE_PAUSE,
								ChildFlag.CHILD_EMPTY.bits);
						DownloadDao.saveDownload(context, opcopy, false);
						postNotify(opcopy);
					} else {
						dispatchDownload(downloadManager, opcopy, nomedia);
					}
				}

			} else {
				AppUtils.showToast(MusicFinderApplication.getInstance().getApplicationContext(), MusicFinderApplication.getInstance().getString(R.string.already_in_the_download_list));
			}
			break;

		// Deletes one bean: its queue entry is reset to INIT with the caller's state code.
		case 4:
			MulitDownloadBean deleteBean = (MulitDownloadBean) message.obj;
			if (deleteBean == null) {
				ErrorLogger.debug();
				break;
			}
			stateCode = deleteBean.getStateCode();
			downloadManager.getQueue().updateBean(DownloadType.nomal,
					deleteBean.getCachedKey(), DownloadState.STATE_INIT, stateCode);
			// Temp files and the music record are removed only when the state code carries the
			// delete-file flag; otherwise only the queue state changes.
			if (ChildFlag.hasFlag(stateCode, ChildFlag.CHILD_INIT_DELETE_FILE)) {
				DownloadManager.deleteTempFiles(deleteBean);
				MusicDao.removeMusic(context,deleteBean);
			}
			postNotify(deleteBean);
			break;

		// Pauses one bean in the queue, saves it with the true flag and reports it.
		case 5:
			MulitDownloadBean pauseBean = (MulitDownloadBean) message.obj;
			if (pauseBean == null) {
				ErrorLogger.debug();
				break;
			}
			downloadManager.getQueue().updateBean(DownloadType.nomal,
					pauseBean.getCachedKey(), DownloadState.STATE_PAUSE,
					ChildFlag.CHILD_EMPTY.bits);
			DownloadDao.saveDownload(context, pauseBean, true);
			postNotify(pauseBean);
			break;

		// Pauses every bean the queue currently holds, saving and reporting each.
		case 6:
			MulitDownloadBean queuedBeans[] = downloadManager.getQueue().getAllBeans();
			if (queuedBeans != null && queuedBeans.length > 0) {
				int i = 0;
				while (i < queuedBeans.length) {
					downloadManager.getQueue().updateBean(DownloadType.nomal,
							queuedBeans[i].getCachedKey(),
							DownloadState.STATE_PAUSE,
							ChildFlag.CHILD_EMPTY.bits);
					DownloadDao.saveDownload(context, queuedBeans[i], true);
					postNotify(queuedBeans[i]);
					i++;
				}
			}
			
			break;

		// Rebuilds the wifi queue from the given beans and from the table, then leaves the queue
		// paused. A null or empty list only pauses it.
		case 7:
			int position;
			MulitDownloadBean dbbean;
			String selectionArgs[];
			List downloadbeans = (List) message.obj;
			if (downloadbeans == null || downloadbeans.size() <= 0) {
				downloadManager.getQueue().setPaused(true);
				break;
			}
			List newDownloadbeans = new ArrayList();
			List restoreBeans = new ArrayList();
			Iterator beanIterator = downloadbeans.iterator();
			// Keeps copies of beans whose key is in neither the wifi nor the normal queue.
			while (beanIterator.hasNext()) {
				MulitDownloadBean bean = (MulitDownloadBean) beanIterator.next();
				MulitDownloadBean queuedBean = downloadManager.getQueue().getWifiBean(bean.getCachedKey());
				if (queuedBean == null){
					queuedBean = downloadManager.getQueue().getBean(bean.getCachedKey());
					if(queuedBean==null){
						newDownloadbeans.add(bean.copy());
					}
				}
			}
			// Beans with a stored row are removed from the new list. Unfinished wifi rows go to
			// restoreBeans with their stored lengths, and rows of any other type or finished rows
			// are dropped entirely.
			position = 0;
			while (position < newDownloadbeans.size()) {
				MulitDownloadBean dbBean = DownloadDao.findDownloadByFileUid(context, ((MulitDownloadBean) (newDownloadbeans
								.get(position))).getFileUid(), ((MulitDownloadBean) (newDownloadbeans.get(position))).getFileType());
				if (dbBean != null) {
					if (dbBean.getDownloadType() == DownloadType.wifi &&dbBean.getState() != DownloadState.STATE_FINISH) {
						((MulitDownloadBean) (newDownloadbeans.get(position)))
								.setCurrentLength(dbBean.getCurrentLength());
						((MulitDownloadBean) (newDownloadbeans.get(position)))
								.setContentLength(dbBean.getContentLength());
						restoreBeans.add(newDownloadbeans.get(position));
					}
					// Decrementing after the removal makes the next pass re-read the same index.
					// For example, with [A, B] and A stored, A is removed, position goes -1 then
					// 0, and B is checked at index 0.
					newDownloadbeans.remove(position);
					position--;
				}
				position++;
			}
			if (newDownloadbeans.size() + restoreBeans.size() > 0)
				downloadManager.getQueue().enqueueWifiBatch(restoreBeans, newDownloadbeans);
			// Selects wifi-type rows whose state is below FINISH or at least FINISH plus WAITING,
			// bound through the three selectionArgs.
			StringBuilder downloadStateSelection = new StringBuilder();	
			downloadStateSelection.append("(").append(DownloadTableColumn.DOWNLOAD_STATE.columnName)
			.append("<? or ").append(DownloadTableColumn.DOWNLOAD_STATE.columnName).append(">=?) and ")
			.append(DownloadTableColumn.DOWNLOAD_TYPE.columnName).append("==? ");
			selectionArgs = new String[3];
			selectionArgs[0] = String.valueOf(DownloadState.STATE_FINISH.value);
			selectionArgs[1] = String.valueOf(DownloadState.STATE_FINISH.value+ DownloadState.STATE_WAITING.value);
			selectionArgs[2] = String.valueOf(DownloadType.wifi.code);	
			
			List dbBeans = DownloadDao.queryDownloads(context,downloadStateSelection.toString(), selectionArgs);
			if (dbBeans != null) {
				for (Iterator dbBeanIterator = dbBeans.iterator(); dbBeanIterator.hasNext();) {
					dbbean = (MulitDownloadBean) dbBeanIterator.next();
					// Rows already queued for wifi are skipped, so the beans enqueued above are
					// not added twice.
					if (downloadManager.getQueue().containsWifi(dbbean.getCachedKey())) {
						continue;
					}
					// Only rows whose extraStr1 matches the app package, ignoring case, are
					// requeued; any other row is removed from the table and its temp files
					// deleted.
					if ("com.calvoria.music".equalsIgnoreCase(dbbean.getExtraStr1())){
						downloadManager.getQueue().enqueueWifi(dbbean);
					} else {
						DownloadDao.takeDownload(context,dbbean.getFileUid(),dbbean.getFileType());
						DownloadManager.deleteTempFiles(dbbean);
					}
				}
			}
			
			downloadManager.getQueue().setPaused(true);
			break;

		// Returns the given bean's wifi entry to the queue's release logic.
		case 8:
			downloadManager.getQueue().releaseWifi((MulitDownloadBean) message.obj);
			break;

		// Enqueues a copy of the bean for wifi when one is given, then pauses the queue either
		// way.
		case 10:
			MulitDownloadBean checkdownloadbean = (MulitDownloadBean) message.obj;
			if (checkdownloadbean != null) {
				downloadManager.getQueue().enqueueWifi(checkdownloadbean.copy());
			}
			downloadManager.getQueue().setPaused(true);
			break;

		// Raises the concurrency limit to 3 and starts one worker for each slot then free.
		case 11:
			downloadManager.getQueue().setMaxConcurrent(3);
			int freeSlots = downloadManager.getQueue().availableSlots();
			for (int i = 0; i < freeSlots; i++) {
				downloadManager.startWorker();
			}
			break;

		// Resume: the stored row is dispatched, not the message bean, and only if it is unfinished
		// and its key is not already in the normal queue.
		case 12:
			MulitDownloadBean resumebean = (MulitDownloadBean) message.obj;
			if (resumebean == null) {
				ErrorLogger.debug();
				break;
			}
			MulitDownloadBean resumecopy = resumebean.copy();
			if (!downloadManager.getQueue().containsNormal(resumecopy.getCachedKey())) {
				MulitDownloadBean dbResumeBean = DownloadDao.findDownloadByFileUid(context, resumecopy.getFileUid(), resumecopy.getFileType());
				if (dbResumeBean != null && dbResumeBean.getState() != DownloadState.STATE_FINISH) {
					dispatchDownload(downloadManager, dbResumeBean, false);
				}
			}
			break;

		// Pauses each listed bean that the queue still holds; null entries and unknown keys are
		// skipped.
		case 13:
			MulitDownloadBean pauseBeans[] = (MulitDownloadBean[]) message.obj;
			if (pauseBeans == null) {
				ErrorLogger.debug();
				break;
			}
			int index = 0;
			do {
				// The loop ends only through the index check below.
				MulitDownloadBean queuedBean ;
				if (index >= pauseBeans.length)
					break;
				if (pauseBeans[index] != null) {
					queuedBean = downloadManager.getQueue().getBean(
							pauseBeans[index].getCachedKey());
					if (queuedBean != null) {
						// The bean from the queue is the one saved and reported, not the caller's.
						downloadManager.getQueue().updateBean(DownloadType.nomal,
								queuedBean.getCachedKey(), DownloadState.STATE_PAUSE, ChildFlag.CHILD_EMPTY.bits);
						DownloadDao.saveDownload(context, queuedBean, true);
						postNotify(queuedBean);
					}
				}
				index++;
			} while (true);
			break;

		// Restarts several beans. It follows the add rules of case 3 without the paused flag or
		// toasts, and always passes nomedia as false.
		case 14:
			MulitDownloadBean restartBeans[] = (MulitDownloadBean[]) message.obj;
			if (restartBeans == null || restartBeans.length <= 0) {
				ErrorLogger.debug();
				break;
			}
			for (int i = 0; i < restartBeans.length; i++) {
				// Null entries and keys already in the normal queue are skipped.
				if (restartBeans[i] == null
						|| downloadManager.getQueue().containsNormal(
								restartBeans[i].getCachedKey())) {
					continue;
				}

				MulitDownloadBean downloadbeancopy = restartBeans[i]
						.copy();
				downloadbeancopy.setState(DownloadState.STATE_WAITING);
				MulitDownloadBean dbBean = DownloadDao
						.findDownloadByFileUid(context, downloadbeancopy
								.getFileUid(), downloadbeancopy.getFileType());

				if (dbBean != null) {
					if (dbBean.getState() == DownloadState.STATE_FINISH) {
						continue;
					}
					if (TextUtils
							.equals(dbBean.getPath(),
									downloadbeancopy.getPath())) {
						downloadbeancopy.setCurrentLength(dbBean
								.getCurrentLength());
						downloadbeancopy.setContentLength(dbBean
								.getContentLength());
						downloadbeancopy.setFilename(dbBean
								.getFilename());
					} else {
						downloadbeancopy.setCurrentLength(0L);
					}
					dispatchDownload(downloadManager, downloadbeancopy, false);
				} else {
					downloadbeancopy.setCurrentLength(0L);
					dispatchDownload(downloadManager, downloadbeancopy, false);
				}
			}
			break;
		// Deletes several beans with the same rules as case 4.
		case 15:
			MulitDownloadBean deleteBeans[] = (MulitDownloadBean[]) message.obj;
			if (deleteBeans != null && deleteBeans.length > 0) {
				int i = 0;
				while (i < deleteBeans.length) {
					// A null entry ends the loop, so the entries after it are not processed.
					if (deleteBeans[i] == null) {
                        break;
                      }
					stateCode = deleteBeans[i].getStateCode();
					downloadManager.getQueue().updateBean(DownloadType.nomal,
							deleteBeans[i].getCachedKey(),
							DownloadState.STATE_INIT, stateCode);
					if (ChildFlag.hasFlag(stateCode, ChildFlag.CHILD_INIT_DELETE_FILE)) {
						DownloadManager.deleteTempFiles(deleteBeans[i]);
						MusicDao.removeMusic(context,deleteBeans[i]);
						}
					postNotify(deleteBeans[i]);
					i++;
				}
			}
			break;
		// Applies the bean's own type, state and state code to the queue, stamps the current time
		// as its create time, saves it and reports it.
		case 16:
			MulitDownloadBean updatebean = (MulitDownloadBean) message.obj;
			if (updatebean != null) {
				updatebean.setCreateTime(System.currentTimeMillis());
				downloadManager.getQueue().updateBean(updatebean.getDownloadType(),
						updatebean.getCachedKey(), updatebean.getState(),
						updatebean.getStateCode());
				DownloadDao.saveDownload(context, updatebean, false);
				postNotify(updatebean);
			}
			break;
		default:
		   break;
		}
	}

	/**
	 * Saves the bean before enqueuing so the table holds it even if the queue refuses it. A
	 * refused bean is marked FAILED and reported; an accepted one is reported and starts a worker
	 * only when the queue has a free slot.
	 */
	private void dispatchDownload(DownloadManager downloadManager,
			MulitDownloadBean downloadBean, boolean nomedia) {
		DownloadDao.saveDownload(downloadManager.context, downloadBean, false);
		if (!downloadManager.queue.enqueueNormal(downloadBean, nomedia)) {
			downloadBean.setState(DownloadState.STATE_FAILED);
			postNotify(new MulitDownloadBean[] { downloadBean });
			ErrorLogger.debug();
		} else {
			postNotify(new MulitDownloadBean[] { downloadBean });
			if (downloadManager.queue.hasFreeSlot()) {
				downloadManager.startWorker();
			}
		}
	}

	// Collects copies of changed beans and schedules one notification at most every 800 ms.
	private void postNotify(MulitDownloadBean... downloadbeans) {
		// A null or empty argument schedules nothing.
		if (downloadbeans == null || downloadbeans.length <= 0) {
			return;
		} else {
			synchronized (pendingNotifyList) {
				for (int i = 0; i < downloadbeans.length; i++) {
					if (downloadbeans[i] == null) {
						continue;
					}
					// Removes an existing entry equal to the bean so the list holds only the
					// latest copy of it.
					if (pendingNotifyList.contains(downloadbeans[i])) {
						pendingNotifyList.remove(downloadbeans[i]);
					}
					// A copy is stored so later changes to the caller's bean do not alter the
					// pending snapshot.
					pendingNotifyList.add(downloadbeans[i].copy());
				}

				// Only the first change in a window schedules the runnable; later ones just join
				// the list. For example, if the last scheduling was 300 ms ago, the delay is (800
				// - 300) = 500 ms; after more than 800 ms the delay is negative and the runnable
				// is posted without waiting.
				if (!notifyPending) {
					notifyPending = true;
					long now = System.nanoTime();
					notifyHandler.postDelayed(notifyRunnable,
							(800000000L - (now - lastNotifyTime)) / 1000000L);
					lastNotifyTime = System.nanoTime();
				}
				return;
			}
		}
	}

	/**
	 * Lets NotifyRunnable reset the flag; it is called under the pendingNotifyList lock.
	 */
	static void clearNotifyPending(DownloadHandler downloadhandler) {
		downloadhandler.notifyPending = false;
	}
}
