/*
 * Handles replies for the hot-singer list on SearchActivity; message 0 carrying a SongSingers
 * replaces the stored page.
 */
package com.calvoria.music.activity;

import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.SongSingers;
import com.calvoria.music.handler.WeakHandler;

/**
 * Stores a hot-singer page and shows hot singers while no keyword is typed.
 */
final class HotSingerHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		SearchActivity searchactivity = (SearchActivity) obj;
		// Replies that arrive after the screen started finishing are dropped before any view is
		// touched.
		if (searchactivity.isFinishing()) {
			return;
		}
		switch (message.what) {
		case 0:
			obj = message.obj;
			if (obj != null && (obj instanceof SongSingers)) {
				searchactivity.hotSingerPage = (SongSingers) obj;
			}
			break;
		default:
			break;
		}
		// This runs for every message, including failures with no page, so the list is redrawn
		// from whatever page was stored before.
		if (TextUtils.isEmpty(searchactivity.lastKeyword)) {
			searchactivity.showHotSingers();
		}
	}

	public HotSingerHandler(SearchActivity searchactivity) {
		super(searchactivity);
	}
}
