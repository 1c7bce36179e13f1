/*
 * Delivers the singer-detail response to SingerDetailFragment. A message with what 0 passes
 * msg.obj to onDataLoaded; any other what first hides the loading overlay and then calls showError
 * with that code.
 */
package com.calvoria.music.fragment;

import android.os.Message;
import android.view.View;

import com.calvoria.music.handler.WeakHandler;

final class SingerDetailHandler extends WeakHandler {
	public SingerDetailHandler(SingerDetailFragment ref) {
		super(ref);
	}

	@Override
	public final void onMessage(Message msg, Object o) {
		SingerDetailFragment fragment = (SingerDetailFragment) o;
		int what = msg.what;
		Object data = msg.obj;
		switch (what) {
		case 0:
			fragment.onDataLoaded(data);
			break;
		default:
			fragment.loadingView.setVisibility(View.GONE);
			fragment.showError(what);
			break;
		}
	}
}
