/*
 * Parses a singer-detail reply into a Singer and posts it, or null, to a Handler;
 * MusicApi.requestSingerDetail creates it.
 */
package com.calvoria.music.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.Singer;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;

import org.json.JSONObject;

final class SingerDetailCallback implements HttpCallback {

	private final Handler handler;

	SingerDetailCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public Object parseResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject root = new JSONObject(response);
				int ret = root.optInt("code");
				// Only a "code" of 200 leads to a Singer; a missing "data" object throws, is
				// logged, and gives null.
				if (ret == 200) {
					JSONObject data = root.getJSONObject("data");
					return new Singer(data);
				}
			}
		} catch (Exception e) {
			ErrorLogger.error();
		}
		return null;
	}

	@Override
	public void onResult(int code, Object result) {
		Message msg = this.handler.obtainMessage();
		msg.what = code;
		msg.obj = result;
		this.handler.sendMessage(msg);
	}
}
