/*
 * Routes a singer-album response to the SingerAlbumListFragment it was built for. A message with
 * what 0 hands msg.obj to onDataLoaded, and any other what goes to showError as the error code.
 */
package com.calvoria.music.fragment;

import android.os.Message;

import com.calvoria.music.handler.WeakHandler;

final class SingerAlbumHandler extends WeakHandler {
	public SingerAlbumHandler(SingerAlbumListFragment ref) {
		super(ref);
	}

	@Override
	public final void onMessage(Message msg, Object o) {
		SingerAlbumListFragment fragment = (SingerAlbumListFragment) o;
		int what = msg.what;
		Object data = msg.obj;
		switch (what) {
		case 0:
			fragment.onDataLoaded(data);
			break;
		default:
			fragment.showError(what);
			break;
		}
	}
}
