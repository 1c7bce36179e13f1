/*
 * Turns a suggestion reply into SearchSuggestions and posts it to a Handler with the typed query
 * attached; MusicApi.requestSuggest creates it.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calvoria.music.entity.SearchSuggestions;
import com.calvoria.music.network.HttpCallback;

import org.json.JSONObject;

final class SuggestCallback implements HttpCallback {

	private final Context context;

	private final String searchKey;

	private final Handler handler;

	SuggestCallback(Context context, String searchKey, Handler handler) {
		this.context = context;
		this.searchKey = searchKey;
		this.handler = handler;
	}

	@Override
	public Object parseResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				// Works on the "data" object alone. If it is missing, toString throws, the stack
				// trace is printed and null is returned.
				response = new JSONObject(response).optJSONObject("data").toString();
				JSONObject data = new JSONObject(response);
				int ret = data.optInt("code");
				if (ret == 100) {
					SearchSuggestions result = new SearchSuggestions(data);
					// addMatchingWords is called with the query before the object is returned, so
					// the posted result has already been through it.
					result.addMatchingWords(context, searchKey);
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onResult(int code, Object result) {
		Message msg = this.handler.obtainMessage();
		msg.what = code;
		msg.obj = result;
		Bundle bundle = new Bundle();
		// The query travels under "key" in the Message's data, so the handler can match the
		// suggestions to the text they were made for.
		bundle.putString("key", searchKey);
		msg.setData(bundle);
		this.handler.sendMessage(msg);
	}

}
