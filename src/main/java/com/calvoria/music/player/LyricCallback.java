/*
 * Asks for a lyric file address, and when one comes back starts its download through
 * MusicApi.downloadLrc. In every other case it posts the MusicEntity to the Handler at once, with
 * the received code.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;

import org.json.JSONObject;

final class LyricCallback implements HttpCallback {

	private final Context context;

	private final Handler handler;

	private final MusicEntity entity;

	LyricCallback(Context context, Handler handler, MusicEntity entity) {
		this.context = context;
		this.handler = handler;
		this.entity = entity;
	}

	@Override
	public Object parseResponse(String response) {
		ErrorLogger.debug();
		try {
			if (!TextUtils.isEmpty(response)) {
				// If the reply has no "data" object, json is null and the next line throws; the
				// error is logged and null is returned.
				JSONObject json = new JSONObject(response).optJSONObject("data");
				int ret = json.optInt("code");
				if (ret == 100) {
					String lyricPath = json.optString("lyricPath");
					// A relative path such as /a/b.lrc gets the fixed lyric download host put in
					// front of it. A full http or https address, or an empty string, is returned
					// unchanged.
					return (!TextUtils.isEmpty(lyricPath) && !lyricPath.startsWith("http://") && !lyricPath.startsWith("https://")) ? "http://download.lyricstore.example" + lyricPath : lyricPath;
				}
			}
		} catch (Exception e) {
			ErrorLogger.error();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int code, Object result) {
		// Only code 0 with a non-empty String result starts the download, and the entity is then
		// posted later by LrcDownloadCallback.
		if (code == 0 && result != null && (result instanceof String)) {
			if (!TextUtils.isEmpty(result.toString())) {
				MusicApi.downloadLrc(context, result.toString(), handler, entity);
			} else {
				Message msg = handler.obtainMessage();
				msg.what = code;
				msg.obj = entity;
				handler.sendMessage(msg);
			}
		} else {
			Message msg = handler.obtainMessage();
			msg.what = code;
			msg.obj = entity;
			handler.sendMessage(msg);
		}
	}

}
