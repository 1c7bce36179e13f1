/*
 * Holds two independent queues, normal and wifi, each made of a waiting list, an active list and a
 * map from cached key to every bean in either list. Each map also serves as the monitor guarding
 * its own queue's three collections. Beans enter through the enqueue methods in STATE_WAITING.
 * pollNext moves one from waiting to active in STATE_PREPARE when a slot is free, and updateBean
 * with a finish, pause, failed or init state drops it. The normal queue runs up to maxConcurrent
 * beans at once, the wifi queue one.
 */
package com.calvoria.music.download;

import com.calvoria.music.storage.ErrorLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

final class DownloadQueue {
	private LinkedList<MulitDownloadBean> normalWaiting;
	private ArrayList<MulitDownloadBean> normalActive;
	private HashMap<String, MulitDownloadBean> normalBeans;

	private LinkedList<MulitDownloadBean> wifiWaiting;
	private ArrayList<MulitDownloadBean> wifiActive;
	private HashMap<String, MulitDownloadBean> wifiBeans;

	public final void setMaxConcurrent(int maxCount) {
		maxConcurrent = maxCount;
	}

	public final MulitDownloadBean getBean(String id) {
		synchronized (normalBeans) {
			return normalBeans.get(id);
		}
	}

	public final MulitDownloadBean getWifiBean(String id) {
		synchronized (wifiBeans) {
			return wifiBeans.get(id);
		}
	}

	/**
	 * When first is true the bean goes to the head of the waiting list, otherwise to the tail. A
	 * duplicate key leaves the queue unchanged, yet the passed instance still gets STATE_WAITING
	 * and the normal type. False comes back only if the insertion throws.
	 */
	public final boolean enqueueNormal(MulitDownloadBean bean, boolean first) {
		// a bean that is already queued counts as enqueued
		boolean enqueued = true;
		synchronized (normalBeans) {
			if (!normalBeans.containsKey(bean.getCachedKey())) {
				enqueued = false;
				try {
					if (first) {
						normalWaiting.addFirst(bean);
					} else {
						normalWaiting.addLast(bean);
					}
					enqueued = true;
					normalBeans.put(bean.getCachedKey(), bean);
				} catch (Exception exc) {
					ErrorLogger.e();
				}
			}
			if (enqueued) {
				bean.setState(DownloadState.STATE_WAITING);
				bean.setDownloadType(DownloadType.nomal);
			}
		}
		return enqueued;
	}

	/**
	 * restoreBeans is walked backwards, each pushed to the front, so it ends up at the head in its
	 * original order; newBeans is appended after. Duplicate keys are skipped.
	 */
	public final void enqueueWifiBatch(List<MulitDownloadBean> restoreBeans, List<MulitDownloadBean> newBeans) {
		synchronized (wifiBeans) {
			for (int i = restoreBeans.size() - 1; i >= 0; i--) {
				if (!wifiBeans.containsKey(restoreBeans.get(i).getCachedKey())) {
					try {
						wifiWaiting.add(0, restoreBeans.get(i));
						wifiBeans.put(restoreBeans.get(i).getCachedKey(), restoreBeans.get(i));
					} catch (Exception exc) {
					}
					// State and type are set even when the insertion above threw and was ignored.
					restoreBeans.get(i).setState(DownloadState.STATE_WAITING);
					restoreBeans.get(i).setDownloadType(DownloadType.wifi);
				}
			}
			for (MulitDownloadBean bean : newBeans) {
				if (!wifiBeans.containsKey(bean.getCachedKey())) {
					try {
						wifiWaiting.add(bean);
						wifiBeans.put(bean.getCachedKey(), bean);
					} catch (Exception exc) {
					}
					bean.setState(DownloadState.STATE_WAITING);
					bean.setDownloadType(DownloadType.wifi);
				}
			}
		}
	}

	public final void enqueueWifi(MulitDownloadBean bean) {
		synchronized (wifiBeans) {
			if (!wifiBeans.containsKey(bean.getCachedKey())) {
				try {
					// Single beans always go to the head of the wifi waiting list; a duplicate key
					// changes nothing, not even the bean's state.
					wifiWaiting.addFirst(bean);
					wifiBeans.put(bean.getCachedKey(), bean);
				} catch (Exception exc) {
				}
				bean.setState(DownloadState.STATE_WAITING);
				bean.setDownloadType(DownloadType.wifi);
			}
		}
	}

	/**
	 * Returns null when the chosen queue has nothing waiting or no free slot.
	 */
	public final MulitDownloadBean pollNext(DownloadType type) {
		switch (type) {
		case nomal:
			MulitDownloadBean bean = pollNormal();
			if (bean != null) {
				bean.setDownloadType(DownloadType.nomal);
				return bean;
			}
			break;

		case wifi:
			bean = pollWifi();
			if (bean != null) {
				bean.setDownloadType(DownloadType.wifi);
				return bean;
			}
			break;
		}

		return null;
	}

	private MulitDownloadBean pollWifi() {
		MulitDownloadBean bean = null;
		synchronized (wifiBeans) {
			// The wifi queue starts a bean only when none is active.
			if (wifiWaiting.size() > 0 && wifiActive.size() <= 0) {
				bean = wifiWaiting.poll();
				wifiActive.add(bean);
				bean.setState(DownloadState.STATE_PREPARE);
			}
		}
		return bean;
	}

	private MulitDownloadBean pollNormal() {
		MulitDownloadBean bean = null;
		synchronized (normalBeans) {
			// With maxConcurrent 4 and 4 beans active, nothing is taken even if beans are waiting.
			if (normalWaiting.size() > 0 && normalActive.size() < maxConcurrent) {
				bean = normalWaiting.poll();
				normalActive.add(bean);
				bean.setState(DownloadState.STATE_PREPARE);
			}
		}
		return bean;
	}

	/**
	 * Snapshot of the waiting and active normal beans, in map order.
	 */
	public final MulitDownloadBean[] getAllBeans() {
		synchronized (normalBeans) {
			Collection<MulitDownloadBean> beans = normalBeans.values();
			MulitDownloadBean bean[] = new MulitDownloadBean[beans.size()];
			return beans.toArray(bean);
		}
	}

	public final int countNormal() {
		int size = 0;
		synchronized (normalBeans) {
			size = normalBeans.size();
		}
		return size;
	}

	/**
	 * Unlike countNormal, this counts only waiting wifi beans, not the active one.
	 */
	public final int countWifi() {
		int size = 0;
		synchronized (wifiBeans) {
			size = wifiWaiting.size();
		}
		return size;
	}

	public final MulitDownloadBean updateBean(DownloadType downloadType, String id, DownloadState state, int flag) {
		MulitDownloadBean result = null;
		switch (downloadType) {
		case nomal:
			result = updateNormalBean(id, state, flag);
			break;
		case wifi:
			result = updateWifiBean(id, state, flag);
			break;
		}
		return result;
	}

	/**
	 * Returns null for an unknown id. Finish, pause, failed and init states remove the bean from
	 * all three collections; any other state leaves it queued. The flags are applied in both
	 * cases, and a removed bean is still returned to the caller.
	 */
	private MulitDownloadBean updateNormalBean(String id, DownloadState state, int flag) {
		MulitDownloadBean bean = null;
		synchronized (normalBeans) {
			bean = normalBeans.get(id);
			if (bean == null) {
				return null;
			}
			switch (state) {
			case STATE_FINISH:
			case STATE_PAUSE:
			case STATE_FAILED:
			case STATE_INIT:
				normalBeans.remove(id);
				normalActive.remove(bean);
				normalWaiting.remove(bean);
				break;
			}
			bean.setStateWithFlags(state, flag);
		}
		return bean;
	}

	/**
	 * Same rules as updateNormalBean, applied to the wifi collections.
	 */
	private MulitDownloadBean updateWifiBean(String id, DownloadState state, int flag) {
		MulitDownloadBean bean = null;
		synchronized (wifiBeans) {
			bean = wifiBeans.get(id);
			if (bean == null) {
				return null;
			}
			switch (state) {
			case STATE_FINISH:
			case STATE_PAUSE:
			case STATE_FAILED:
			case STATE_INIT:
				wifiBeans.remove(id);
				wifiActive.remove(bean);
				wifiWaiting.remove(bean);
				break;
			}
			bean.setStateWithFlags(state, flag);
		}
		return bean;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	private volatile int maxConcurrent = 4;
	private boolean paused = false;
	private final int priority = Thread.MIN_PRIORITY;

	public DownloadQueue() {
		normalWaiting = new LinkedList<MulitDownloadBean>();
		// Field initializers run before this body, so maxConcurrent is already 4 when it is used
		// as the initial capacity.
		normalActive = new ArrayList<MulitDownloadBean>(maxConcurrent);
		normalBeans = new HashMap<String, MulitDownloadBean>();

		wifiWaiting = new LinkedList<MulitDownloadBean>();
		wifiActive = new ArrayList<MulitDownloadBean>(maxConcurrent);
		wifiBeans = new HashMap<String, MulitDownloadBean>();
	}

	public final boolean hasFreeSlot() {
		synchronized (normalBeans) {
			return normalActive.size() < maxConcurrent;
		}
	}

	public final int availableSlots() {
		synchronized (normalBeans) {
			// Free slots, capped by the number waiting: max 4, active 1 and waiting 2 give 2. The
			// result is negative when maxConcurrent is set below the active count.
			return Math.min(maxConcurrent - normalActive.size(), normalWaiting.size());
		}
	}

	public final boolean containsNormal(String id) {
		synchronized (normalBeans) {
			return normalBeans.containsKey(id);
		}
	}

	final boolean containsWifi(String id) {
		synchronized (wifiBeans) {
			return wifiBeans.containsKey(id);
		}
	}

	public final void clearWifi() {
		synchronized (wifiBeans) {
			wifiBeans.clear();
			wifiWaiting.clear();
			wifiActive.clear();
		}
	}

	public final void releaseWifi(MulitDownloadBean bean) {
		synchronized (wifiBeans) {
			// Active wifi beans go back to the head of the waiting list so they run again next.
			// The given bean, if any, is then dropped from the list and the map, and paused is
			// cleared.
			wifiWaiting.addAll(0, wifiActive);
			wifiActive.clear();
			if (bean != null) {
				wifiWaiting.remove(bean);
				wifiBeans.remove(bean.getCachedKey());
			}
			this.paused = false;
		}
	}
}
