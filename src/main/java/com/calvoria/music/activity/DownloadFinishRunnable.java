/*
 * UI-thread follow-up to DeleteSelectedTask that reaches the activity through the task. It hides
 * the loading indicator and disables delete, leaves select-all if it was on, flips edit mode, and
 * refreshes the empty view and the list.
 */
package com.calvoria.music.activity;

final class DownloadFinishRunnable implements Runnable {
	final DeleteSelectedTask task;
	
	DownloadFinishRunnable(DeleteSelectedTask deleteTask) {
		task = deleteTask;
	}

	@Override
	public final void run() {
		task.activity.dismissLoading();
		task.activity.disableDeleteButton();
		if (task.activity.selectAllBox.isChecked()) {
			task.activity.setEditMode(false);
			task.activity.selectAll(false);
		}
		// The toggle runs after the select-all branch, so it flips whatever editMode holds once
		// setEditMode(false) has run.
		task.activity.editMode = !task.activity.editMode;
		task.activity.setEditMode(task.activity.editMode);
		task.activity.updateEmptyState();
		task.activity.adapter.notifyDataSetChanged();
	}
}
