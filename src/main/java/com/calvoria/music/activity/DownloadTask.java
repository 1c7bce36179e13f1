package com.calvoria.music.activity;

import com.calvoria.music.download.DownloadHelper;
import com.calvoria.music.download.MulitDownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the selected tasks to the download helper, then updates the UI on the main thread.
 */
final class DownloadTask implements Runnable {
	
	final DownloadManagerActivity activity;
	
	/**
	 * Passed unchanged to the download helper for every selected task.
	 */
	private final boolean autoStart;
	
	DownloadTask(DownloadManagerActivity downloadManagerActivity, boolean isAutoStart) {
		activity = downloadManagerActivity;
		autoStart = isAutoStart;
	}

	@Override
	public final void run() {
		// Sized from the activity's selected count; toArray allocates a new array if the real
		// selection is larger.
		MulitDownloadBean selectConts[] = new MulitDownloadBean[activity.selectedCount];
		List<MulitDownloadBean> selects =new ArrayList<MulitDownloadBean>();
		//查找选中的任务
		for (MulitDownloadBean content : activity.downloadTasks.getDownloadingBeans()) {
			if (content.isCacheFlagOn()) {
				selects.add(content);
				// Removal happens while iterating the same list, so it depends on what that list
				// returns.
				activity.downloadTasks.removeBean(content.getCachedKey());
			}
		}
		// Finished tasks are gathered after downloading ones, so they come later in the array.
		for (MulitDownloadBean content : activity.downloadTasks.getDownloadedBeans()) {
			if (content.isCacheFlagOn()) {
				selects.add(content);
				activity.downloadTasks.removeBean(content.getCachedKey());
			}
		}
		List ids = new ArrayList();
		for (int i = 0; i < selects.size(); i++) {
			ids.add(selects.get(i).getFileUid());
		}
		// Runs on the thread that runs this task, before the UI update is posted.
		DownloadHelper.removeDownloads(activity.getApplicationContext(), selects.toArray(selectConts), autoStart);
		//执行UI操作
		activity.runOnUiThread(new DownloadFinishRunnable(this));
	}
	
	
}
