/*
 * Turns an album-detail reply into a list of MusicEntity tracks and posts whatever result onResult
 * receives to a Handler as a Message. MusicApi.requestAlbumDetail creates it with the album name,
 * which is set on every parsed track.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;
import com.calvoria.music.storage.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AlbumDetailCallback implements HttpCallback {

	private final Context context;

	private final Handler handler;

	private final String albumName;

	AlbumDetailCallback(Context context, String albumName, Handler handler) {
		this.context = context;
		this.albumName = albumName;
		this.handler = handler;
	}

	/**
	 * Returns null for an empty reply, a top-level "ret" other than 200, or an error outside the
	 * list loop. A missing "data" or "musicList", or a bad item, is caught inside the loop, so the
	 * tracks parsed so far are returned and the list may be empty.
	 */
	@Override
	public Object parseResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject root = new JSONObject(response);
				int ret = root.optInt("ret");
				if (ret == 200) {
					List<MusicEntity> entities = new ArrayList<MusicEntity>();
					try {
						JSONArray datas = root.getJSONObject("data").getJSONArray("musicList");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject data = datas.getJSONObject(i);
							MusicEntity entity = new MusicEntity();
							// Each track gets the search id saved by MusicApi.requestSearch and
							// its position as a string, so the third item gets "2"; setSingerName
							// then receives the album name.
							entity.initFromSearch(context, data, PrefsUtil.getString(context, "search_uniqueId", null), String.valueOf(i));
							entity.setSingerName(albumName);
							entities.add(entity);
						}
					} catch (JSONException e) {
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
