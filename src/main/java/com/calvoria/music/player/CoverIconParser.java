/*
 * Parses an HTTP response for one music entity's icon. When the nested "data" object carries code
 * 100, it turns the "icon" value into an absolute image URL, stores it on the constructor's entity
 * through setExtraStr2 and returns that entity. onResult posts a message with the given what code.
 * Its obj is always the constructor's entity, even when parsing returned null.
 */
package com.calvoria.music.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;

import org.json.JSONObject;

final class CoverIconParser implements HttpCallback {

    public CoverIconParser(MusicEntity entity, Handler handler) {
        this.entity = entity;
        this.handler = handler;
    }

    @Override
    public final Object parseResponse(String response) {
        MusicEntity entity;
        try {
            // Null is returned for an empty response, a code other than 100, or any parse failure
            // such as a missing "data" object.
            entity = null;
			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = (new JSONObject(response)).getJSONObject("data");
				if (jsonObject.optInt("code") == 100) {
					entity = this.entity;
					String iconUrl = jsonObject.optString("icon");
					if (!TextUtils.isEmpty(iconUrl)) {
						// A relative value gets a leading slash if needed and the download host
						// prefix. For example, "a/b" becomes the prefix plus "/a/b", which ends in
						// none of the checked suffixes, so "128_128.png" is appended.
						if (!iconUrl.startsWith("http")) {
							if (!iconUrl.startsWith("/")) {
								iconUrl = (new StringBuilder("/")).append(iconUrl).toString();
							}
							iconUrl = (new StringBuilder("http://download.example")).append(iconUrl).toString();
						}
						if (!iconUrl.endsWith(".png") && !iconUrl.endsWith("jpg") && !iconUrl.endsWith("bmp")) {
							iconUrl = (new StringBuilder(String.valueOf(iconUrl))).append("128_128.png").toString();
						}
					}
					entity.setExtraStr2(iconUrl);
				}
			}
        } catch (Exception e) {
            ErrorLogger.logWarning();
            entity = null;
        }
        return entity;
    }

    @Override
    public final void onResult(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    private final MusicEntity entity;
    private final Handler handler;
}
