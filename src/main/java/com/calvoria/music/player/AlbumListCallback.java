/*
 * Parses a singer's album list into AlbumItem objects and posts the result to a Handler;
 * MusicApi.requestSingerAlbums creates it.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.AlbumItem;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlbumListCallback implements HttpCallback {

	private final Context context;

	private final Handler handler;

	AlbumListCallback(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public Object parseResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				// The status comes from "code", and the reply is parsed a second time below to
				// reach the "data" array.
				int ret = new JSONObject(response).optInt("code");
				if (ret == 200) {
					List<AlbumItem> entities = new ArrayList<AlbumItem>();
					try {
						JSONArray datas = new JSONObject(response).getJSONArray("data");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject info = datas.getJSONObject(i);
							entities.add(new AlbumItem(info));
						}
					} catch (JSONException e) {
						ErrorLogger.error();
					}
					return entities;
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
