/*
 * Turns a play-address reply into DownloadInfo entries, stores them on the given MusicEntity and
 * posts the result to a Handler; MusicApi.requestPlayUrl creates it.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.DownloadInfo;
import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;
import com.calvoria.music.storage.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PlayUrlCallback implements HttpCallback {
	private final Context context;
	private final Handler handler;
	private final MusicEntity entity;

	PlayUrlCallback(MusicEntity entity, Context context, Handler handler) {
		this.entity = entity;
		this.context = context;
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object parseResponse(String response) {
		ErrorLogger.debug();
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject root = new JSONObject(response);
				int ret = root.optInt("code");
				// Only a "code" of 200 is read further; any other code, an empty reply or an error
				// gives null.
				if (ret == 200) {
					List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
					
					// Each item is built with the entity's file id and the saved search id. A
					// JSONException stops the loop but keeps the items built so far.
					try {
						JSONArray datas = root.getJSONArray("data");
						for (int i = 0; i < datas.length(); i++) {
							JSONObject info = datas.getJSONObject(i);
							if (info != null) {
								downloads.add(new DownloadInfo(info, entity.getFileUid(), PrefsUtil.getString(context, "search_uniqueId", null)));
							}
						}
					} catch (JSONException e) {
					}
					// An empty or unreadable "data" array leaves the entity's labels untouched and
					// returns null, even with code 200. Otherwise the entity itself is returned,
					// with its labels replaced.
					if (downloads.size() > 0) {
						this.entity.setLabels(downloads);
						return entity;
					}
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
		Message msg = this.handler.obtainMessage();
		msg.what = code;
		msg.obj = result;
		this.handler.sendMessage(msg);
	}
}
