/*
 * Process-wide singleton that owns the download queue, the stop signal and a handler thread. Each
 * send method wraps a bean or array in a Message with its own code and posts it to the
 * DownloadHandler on DownloadThread, so requests are handled one at a time in posting order. A
 * static listener list, independent of the instance, receives bean batches through deliverBeans.
 * On registration a listener also gets a snapshot taken from the database and the queue. pauseAll
 * and resumeAll toggle the shared StopSignal.
 */
package com.calvoria.music.download;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.database.DownloadDao;
import com.calvoria.music.storage.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DownloadManager {
	DownloadHandler handler;

	Context context;

	DownloadQueue queue;

	public StopSignal lock;
	private volatile boolean running = false;
	public DownloadBufferPool bufferPool = DownloadBufferPool.getInstance();

	/**
	 * Newest registrations sit at the front; access is guarded by synchronizing on the list
	 * itself.
	 */
	private static ArrayList<BeanListCallback> listeners = new ArrayList<BeanListCallback>();

	final void sendPauseById(String id) {
		// Only beans in the normal queue can be paused by id; an unknown id posts nothing.
		MulitDownloadBean bean = queue.getBean(id);
		if (bean != null) {
			Message msg = Message.obtain();
			msg.obj = bean;
			msg.what = 5;
			handler.sendMessage(msg);
		}
	}

	final void sendBeansPause(MulitDownloadBean[] beans) {
		Message msg = Message.obtain();
		msg.obj = beans;
		msg.what = 13;
		handler.sendMessage(msg);
	}

	final void sendBeanDelete(MulitDownloadBean bean) {
		Message msg = Message.obtain();
		msg.obj = bean;
		msg.what = 4;
		handler.sendMessage(msg);
	}

	final void sendBeansDelete(MulitDownloadBean[] beans) {
		Message msg = Message.obtain();
		msg.obj = beans;
		msg.what = 15;
		handler.sendMessage(msg);
	}

	final void sendBeanDownloading(MulitDownloadBean bean) {
		Message msg = Message.obtain();
		msg.obj = bean;
		msg.what = 3;
		bean.resetCacheInt2();
		handler.sendMessage(msg);
	}

	final void sendBeansRestart(MulitDownloadBean[] beans) {
		Message msg = Message.obtain();
		msg.obj = beans;
		msg.what = 14;
		handler.sendMessage(msg);
	}

	public final void sendClearMessage() {
		Message msg = Message.obtain();
		msg.obj = null;
		msg.what = 7;
		handler.sendMessage(msg);
	}

	final void sendBeanProgress(MulitDownloadBean bean) {
		Message msg = Message.obtain();
		// Posts the result of copy() rather than the bean itself, unlike sendBeanDownloading and
		// the delete senders.
		msg.obj = bean.copy();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Reports a state the worker reached (finished or failed, with its child flags); the handler
	 * updates the queue, saves the row and notifies the listeners.
	 */
	final void sendBeanUpdate(MulitDownloadBean bean) {
		Message msg = Message.obtain();
		msg.obj = bean.copy();
		msg.what = 16;
		handler.sendMessage(msg);
	}

	final void startWorker() {
		// getInstanceByHash resolves this hash back to the manager only while it is still the
		// singleton.
		new DownloadWorker(this.hashCode(), context).start();
	}

	static final void deliverBeans(List<MulitDownloadBean> tempbeans) {
		BeanListCallback[] arr;
		// Listeners are copied under the lock and called outside it, so a callback can register or
		// unregister without changing the array being walked. The caller's list is cleared
		// afterwards.
		synchronized (listeners) {
			arr = new BeanListCallback[listeners.size()];
			listeners.toArray(arr);
		}
		for (BeanListCallback listener : arr) {
			if (listener == null) {
				continue;
			}
			deliverBeans(listener, tempbeans);

		}
		tempbeans.clear();
	}

	private static void deliverBeans(BeanListCallback listener, List<MulitDownloadBean> tempbeans) {
		if (tempbeans != null && tempbeans.size() > 0) {
			ArrayList<MulitDownloadBean> list = new ArrayList<MulitDownloadBean>(tempbeans.size());
			// Each listener gets a fresh list in reverse order with nulls dropped: [a, null, b]
			// arrives as [b, a], and an all-null input calls nothing.
			for (int i = tempbeans.size() - 1; i >= 0; i--) {
				if (tempbeans.get(i) != null) {
					list.add(tempbeans.get(i));
				}
			}
			if (list.size() > 0) {
				listener.onBeansReceived(list);
			}
		}
	}

	/**
	 * Adds the listener at most once. When flag is positive, it then sends this listener alone a
	 * first batch: bit 2 loads finished rows, bit 1 adds the queue's beans, and flag 3 gives both.
	 */
	static void registerListener(Context con, BeanListCallback listener, int flag) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(0, listener);
			}
		}
		if (flag > 0) {
			HashMap<String, MulitDownloadBean> beans = new HashMap<String, MulitDownloadBean>();
			// flag 2: finished downloads stored in the database
			if ((flag & 2) > 0) {
				List<MulitDownloadBean> datas = DownloadDao.queryFinishedDownloads(con);
				if (datas != null && !datas.isEmpty()) {
					for (MulitDownloadBean bean : datas) {
						beans.put(bean.getCachedKey(), bean);
					}
				}
			}
			// flag 1: downloads currently held by the queue
			if ((flag & 1) > 0) {
				// Queue beans are put after the database rows, so the queue's bean wins on a
				// shared cached key; nothing from the queue is added if the manager was never
				// created.
				DownloadManager manager = peekInstance();
				if (manager != null) {
					MulitDownloadBean[] array = manager.queue.getAllBeans();
					if (array.length > 0) {
						for (int i = array.length - 1; i >= 0; i--) {
							beans.put(array[i].getCachedKey(), array[i]);
						}
					}
				}
			}
			if (!beans.isEmpty()) {
				ArrayList<MulitDownloadBean> list = new ArrayList<MulitDownloadBean>();
				for (MulitDownloadBean bean : beans.values()) {
					list.add(bean);
				}
				if (!list.isEmpty()) {
					DownloadManager.deliverBeans(listener, list);
				}
			}
		}
	}

	static void unregisterListener(BeanListCallback listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	final DownloadQueue getQueue() {
		return queue;
	}

	private DownloadManager(Context con) {
		context = con;
		queue = new DownloadQueue();
		lock = new StopSignal();
		// DownloadThread.start assigns handler before returning, so the send methods work as soon
		// as the constructor finishes.
		new DownloadThread(this, "WorkThread").start();
		queue.setMaxConcurrent(4);
	}

	private static DownloadManager instance;

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	static synchronized DownloadManager peekInstance() {
		return instance;
	}

	static synchronized DownloadManager getInstanceByHash(int hashcode) {
		if (instance != null && instance.hashCode() == hashcode) {
			return instance;
		}
		return null;
	}

	static void deleteTempFiles(MulitDownloadBean bean) {
		boolean delete = false;
		// Deletes <path>/<cachedKey>.tmp first. Only when that did not happen and currentLength
		// has reached contentLength, e.g. 5000 of 5000 bytes, is <path>/<filename> deleted
		// instead. Any exception is swallowed.
		if (!TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getCachedKey())) {
			try {
				File temp = new File(bean.getPath(), bean.getCachedKey() + ".tmp");
				if (temp.exists()) {
					if (temp.delete()) {
						delete = true;
					}
				}
			} catch (Exception ex) {
			}
		}
		if (!delete && !TextUtils.isEmpty(bean.getPath()) && !TextUtils.isEmpty(bean.getFilename())
				&& bean.getCurrentLength() >= bean.getContentLength()) {
			try {
				File oldfile = new File(bean.getPath(), bean.getFilename());
				if (oldfile.exists()) {
					oldfile.delete();
				}
			} catch (Exception ex) {
			}
		}
	}

	final void sendBeanFinished(MulitDownloadBean oldbean) {
		Message msg = Message.obtain();
		msg.what = 8;
		msg.obj = oldbean;
		handler.sendMessage(msg);
	}

	final void pauseAll() {
		// Sets the flag without notifying; resumeAll clears it under the lock's monitor and wakes
		// every thread waiting on it.
		this.lock.stopRequested = true;
	}

	final void resumeAll() {
		synchronized (this.lock) {
			this.lock.stopRequested = false;
			try {
				this.lock.notifyAll();
			} catch (Exception exc) {
				ErrorLogger.e();
			}
		}
	}
}
