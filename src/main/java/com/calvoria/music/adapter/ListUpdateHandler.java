/*
 * Applies download-list updates that arrive as Messages, with what selecting the kind of update
 * and obj carrying a List of beans. The adapter given to the constructor is handed back as the
 * owner and receives all changes through DownloadListAdapter's static helpers or
 * notifyDataSetChanged.
 */
package com.calvoria.music.adapter;

import android.os.Looper;
import android.os.Message;

import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.handler.WeakHandler;

import java.util.List;

/**
 * Weak Handler for list update messages.
 */
final class ListUpdateHandler extends WeakHandler {
	@Override
	public final void onMessage(Message msg, Object owner) {
		DownloadListAdapter adapter = (DownloadListAdapter) owner;
		List beans = (List)msg.obj;
		// 0 applies the whole list. 1 does the same and then always refreshes the activity's empty
		// state. 2 updates each non-null bean one by one, but not while the adapter is in edit
		// mode. 3 only redraws. Any other code does nothing.
		switch (msg.what) {
		case 0:
			if (beans != null) {
				DownloadListAdapter.handleUpdates(adapter, beans);
				return;
			}
			break;
		case 1:
			if (beans != null) {
				DownloadListAdapter.handleUpdates(adapter, beans);
			}
			adapter.activity.updateEmptyState();
			return;
		case 2:
			if (!adapter.editMode) {
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i) != null) {
						DownloadListAdapter.handleItemUpdate(adapter, (MulitDownloadBean)beans.get(i));
					}
				}
			}
			return;
		case 3:
			adapter.notifyDataSetChanged();
			return;
		default:
			break;
		}
	}

	ListUpdateHandler(Looper looper, DownloadListAdapter adapter) {
		super(looper, adapter);
	}
}
