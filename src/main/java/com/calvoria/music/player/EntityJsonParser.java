/*
 * Turns an HTTP response into a SongSingers built from the nested "data" object when its code is
 * 100, and returns null otherwise. onResult forwards the what code and the parsed object to the
 * handler as one message.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.SongSingers;
import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.ErrorLogger;

import org.json.JSONObject;

final class EntityJsonParser implements HttpCallback {

    public EntityJsonParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final Object parseResponse(String response) {
        try {
			if (!TextUtils.isEmpty(response)) {
				// optJSONObject gives null for a missing "data" object. The optInt call then
				// throws, and the catch logs a warning and returns null like any other failure.
				JSONObject jsonObject = (new JSONObject(response)).optJSONObject("data");
			     int code = jsonObject.optInt("code");
				 if (code == 100) {
						return new SongSingers(jsonObject);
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
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private final Context context;
    private final Handler handler;
}
