/*
 * Parses an icon response for a category. With code 100 in the nested "data" object, it builds an
 * absolute image URL from "icon", writes it into the category through setCategoryId, saves it
 * through MusicDao.saveSinger under the cache name and returns the category. onResult posts only
 * the what code; the parsed object is not attached to the message.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.database.MusicDao;
import com.calvoria.music.entity.MusicCategory;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;

import org.json.JSONObject;

final class IconCacheParser implements HttpCallback {

    public IconCacheParser(MusicCategory category, Context context, String cacheName, Handler handler) {
        this.entity = category;
        this.context = context;
        this.cacheName = cacheName;
        this.handler = handler;
    }

    @Override
    public final Object parseResponse(String response) {
        try {
        	if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = (new JSONObject(response)).getJSONObject("data");
				if (jsonObject.optInt("code") == 100) {
					// optString gives an empty string when "icon" is absent. An empty value skips
					// the rewriting below but is still stored on the category and saved.
					String iconUrl = jsonObject.optString("icon");
					if (!TextUtils.isEmpty(iconUrl)) {
						if (!iconUrl.startsWith("http")) {
							if (!iconUrl.startsWith("/")) {
								iconUrl = (new StringBuilder("/")).append(iconUrl).toString();
							}
							// A value without "http" gets a slash if missing and the download host
							// prefix. Then "128_128.png" is appended unless the value ends with
							// ".png", "jpg" or "bmp".
							iconUrl = (new StringBuilder("http://download.example")).append(iconUrl).toString();
						}
						if (!iconUrl.endsWith(".png") && !iconUrl.endsWith("jpg") && !iconUrl.endsWith("bmp")) {
							iconUrl = (new StringBuilder(String.valueOf(iconUrl))).append("128_128.png").toString();
						}
					}
					entity.setCategoryId(iconUrl);
					MusicDao.saveSinger(context, cacheName, iconUrl);
					return entity;
				}
			}
        } catch (Exception e) {
            ErrorLogger.logWarning();
        }
        return null;
    }

    @Override
    public final void onResult(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }

    private final MusicCategory entity;
    private final Context context;
    private final String cacheName;
    private final Handler handler;
}
