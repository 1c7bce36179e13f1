/*
 * Handler that redraws the whole singer list for any message it receives, on the Looper of the
 * thread that created it.
 */
package com.calvoria.music.adapter;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	final LocalSingerAdapter adapter;
	
	UpdateHandler(LocalSingerAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		adapter.notifyDataSetChanged();
	}
}
