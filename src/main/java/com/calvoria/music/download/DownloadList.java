/*
 * Keeps download beans for a list display split into two sections, plus a map from cached key to
 * bean. One section holds unfinished beans (waiting, preparing, downloading, failed, paused) and
 * the other holds every other state. addBean and updateBeanState choose the section from the
 * bean's state. getCount and getItemAt expose a flat row space in which each non-empty section
 * starts with a label row. Access to the three collections is synchronized on the instance.
 */
package com.calvoria.music.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DownloadList {
	private HashMap<String, MulitDownloadBean> beanByKey;
	private ArrayList<MulitDownloadBean> downloadingList;
	private ArrayList<MulitDownloadBean> downloadedList;

	/**
	 * Rows are the beans plus one label per non-empty section: 2 downloading and 3 downloaded give
	 * 5 + 2 = 7.
	 */
	public final synchronized int getCount() {
		int count = beanByKey.size();
		if (downloadingList.size() != 0) {
			count++;
		}
		if (downloadedList.size() != 0) {
			count++;
		}
		return count;
	}

	public final String toString() {
		return new StringBuilder(String.valueOf(downloadingList.size())).append(":").append(downloadedList.size())
				.toString();
	}

	public final synchronized int getDownloadingCount() {
		return this.downloadingList.size();
	}

	public final synchronized int getDownloadedCount() {
		return this.downloadedList.size();
	}

	public final String downloadingLabel = "downloading";
	public final String downloadedLabel = "downloaded";

	public final synchronized MulitDownloadBean[] getDownloadedBeans() {
		MulitDownloadBean[] array = new MulitDownloadBean[downloadedList.size()];
		return downloadedList.toArray(array);
	}

	public final synchronized MulitDownloadBean[] getDownloadingBeans() {
		MulitDownloadBean[] array = new MulitDownloadBean[downloadingList.size()];
		return downloadingList.toArray(array);
	}

	/**
	 * Maps a flat row to a label or a bean. With 2 downloading and 3 downloaded, 0 is the
	 * downloading label and 1 and 2 are downloadingList[0] and [1]. Row 3 is the downloaded label,
	 * and rows 4 to 6 give downloadedList[4 - 2 - 2 = 0] to [2]. With only one section, 0 is its
	 * label and row p is index p - 1. Rows beyond the last one give null.
	 */
	public final synchronized Object getItemAt(int position) {
		if (downloadingList.size() > 0 && position <= downloadingList.size()) {
			if (position == 0) {
				return downloadingLabel;
			}
			return downloadingList.get(position - 1);
		} else if (downloadingList.size() == 0 && downloadedList.size() > 0 && position <= downloadedList.size()) {
			if (position == 0) {
				return downloadedLabel;
			}
			return downloadedList.get(position - 1);
		} else if (downloadingList.size() > 0 && downloadedList.size() > 0
				&& position <= (downloadingList.size() + downloadedList.size() + 1)) {
			if (position == (downloadingList.size() + 1)) {
				return downloadedLabel;
			}
			return downloadedList.get(position - downloadingList.size() - 2);
		}

		return null;
	}

	public final synchronized MulitDownloadBean getBeanByKey(String key) {
		return beanByKey.get(key);
	}

	private DownloadList(List<MulitDownloadBean> beans) {
		beanByKey = new HashMap<String, MulitDownloadBean>();
		downloadingList = new ArrayList<MulitDownloadBean>();
		downloadedList = new ArrayList<MulitDownloadBean>();
		if (beans != null) {
			for (MulitDownloadBean bean : beans) {
				addBean(bean);
			}
		}
	}

	public static DownloadList create(List<MulitDownloadBean> beans) {
		return new DownloadList(beans);
	}

	/**
	 * Returns null when the key is absent; otherwise the bean leaves the map and whichever section
	 * held it.
	 */
	public final synchronized MulitDownloadBean removeBean(String key) {
		MulitDownloadBean bean = beanByKey.remove(key);
		downloadedList.remove(bean);
		downloadingList.remove(bean);
		return bean;
	}

	public final synchronized boolean containsKey(String key) {
		return beanByKey.containsKey(key);
	}

	public final synchronized boolean isDownloaded(MulitDownloadBean bean) {
		return downloadedList.contains(bean);
	}

	public final synchronized void updateBeanState(MulitDownloadBean bean) {
		// A key that is not already held is ignored, so this method never adds beans.
		MulitDownloadBean current = beanByKey.get(bean.getCachedKey());
		if (current == null) {
			return;
		}
		// Only a state change moves the bean. Moving it to the front of its section places the
		// most recent change on top; the fields are copied into the stored instance either way.
		if (current.getState() == bean.getState()) {
			bean.copyTo(current);
			return;
		}
		switch (bean.getState()) {
		case STATE_WAITING:
		case STATE_PREPARE:
		case STATE_DOWNING:
		case STATE_FAILED:
		case STATE_PAUSE:
			downloadedList.remove(current);
			downloadingList.remove(current);
			downloadingList.add(0, current);
			break;

		default:
			downloadedList.remove(current);
			downloadingList.remove(current);
			downloadedList.add(0, current);
			break;
		}
		bean.copyTo(current);
	}

	public final synchronized void addBean(MulitDownloadBean beanWithState) {
		// A bean whose key is already held replaces the old instance in the map and in its
		// section. Unfinished beans are appended and the others are put at the front, so the
		// constructor lists finished beans in reverse of input order.
		MulitDownloadBean current = beanByKey.get(beanWithState.getCachedKey());
		if (current != null) {
			downloadingList.remove(current);
			downloadedList.remove(current);
		}
		beanByKey.put(beanWithState.getCachedKey(), beanWithState);

		switch (beanWithState.getState()) {
		case STATE_WAITING:
		case STATE_PREPARE:
		case STATE_DOWNING:
		case STATE_FAILED:
		case STATE_PAUSE:
			downloadingList.add(beanWithState);
			break;

		default:
			downloadedList.add(0, beanWithState);
			break;
		}
	}
}
