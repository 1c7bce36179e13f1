package com.calvoria.music.activity;

import android.view.ViewTreeObserver;

/**
 * Records the height and on-screen top of the task list once it has been laid out.
 */
final class TaskListPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	/**
	 * Activity whose task list is measured; its fields receive the results.
	 */
	final DownloadManagerActivity activity;

	TaskListPreDrawListener(DownloadManagerActivity downloadManagerActivity) {
		activity = downloadManagerActivity;
	}

	@Override
	public final boolean onPreDraw() {
		int[] location;
		// Measures only while no height is stored, so a positive height is never overwritten.
		if (activity.listHeight <= 0) {
			activity.listHeight = activity.taskList.getHeight();
			location = new int[2];
			activity.taskList.getLocationOnScreen(location);
			// location[1] is the on-screen y coordinate; only the top edge is kept.
			activity.listTop = location[1];
		}
		// Keeps the listener while the list has tasks but no height yet, so measuring retries on
		// the next pass.
		if (activity.listHeight <= 0 && activity.downloadTasks.getCount() > 0) {
			// Returning false cancels this drawing pass, so the list is not drawn until it has a
			// height.
			return false;
		} else {
			// Unregisters once a height is known or there are no tasks.
			activity.taskList.getViewTreeObserver().removeOnPreDrawListener(this);
			return true;
		}
	}
}
