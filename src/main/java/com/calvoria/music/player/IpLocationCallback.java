/*
 * Stores the country code and city from a location reply in preferences, where
 * MusicApi.addCommonParams reads them for later requests. It returns nothing, and onResult does
 * nothing.
 */
package com.calvoria.music.player;

import android.content.Context;
import android.text.TextUtils;

import com.calvoria.music.network.HttpCallback;
import com.calvoria.music.storage.PrefsUtil;

import org.json.JSONObject;

final class IpLocationCallback implements HttpCallback {
	
	private final Context context;
	
	IpLocationCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public Object parseResponse(String response) {
		try {
			if (!TextUtils.isEmpty(response)) {
				JSONObject root = new JSONObject(response);
				JSONObject result = root.getJSONObject("result");
				String country = result.optString("countryCode");
				String city = result.optString("city");
				// Empty values are skipped, so a region saved earlier is kept. A reply without a
				// "result" object throws, the error is ignored, and nothing is stored.
				if (!TextUtils.isEmpty(country)) {
					PrefsUtil.putString(context, "region_country", country);
				}
				if (!TextUtils.isEmpty(city)) {
					PrefsUtil.putString(context, "region_city", city);
				}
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
