/*
 * Receives replies to MusicApi.logEventMap and ignores them: parseResponse always returns null and
 * onResult does nothing.
 */
package com.calvoria.music.player;

import android.text.TextUtils;

import com.calvoria.music.network.HttpCallback;

final class ExtraLogCallback implements HttpCallback {

	@Override
	public Object parseResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
			}
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int code, Object result) {
	}
}
