/*
 * Refreshes the singer list whenever any message arrives; SingerLoadTask hands this handler to
 * MusicApi.requestSingerIcon for categories without a cached icon.
 */
package com.calvoria.music.fragment;

import android.os.Message;

import com.calvoria.music.handler.WeakHandler;

final class SingerHandler extends WeakHandler {

	public final void onMessage(Message message, Object obj) {
		SingerListFragment singerListfragment = (SingerListFragment) obj;
		// Skips the refresh once the fragment is detached or before its view has built the
		// adapter; the message contents are never read.
		if (singerListfragment.activity == null
				|| singerListfragment.adapter == null) {
			return;
		} else {
			singerListfragment.adapter.notifyDataSetChanged();
			return;
		}
	}

	public SingerHandler(SingerListFragment singerListfragment) {
		super(singerListfragment);
	}
}
