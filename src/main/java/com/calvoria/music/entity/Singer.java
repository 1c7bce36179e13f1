/*
 * Singer data parsed from JSON, serializable as a whole. Two constructors read different shapes:
 * the single-argument one reads "name", the view count "ac" and nested similar singers, while the
 * byte-argument one reads only the id, "basename" and the image path. Both turn the image path
 * into a full URL in the same way.
 */
package com.calvoria.music.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Singer implements Serializable{
	
	private String singerId;
	
	private String imgUrl;
	
	private String singerName;
	
	private int accessCount;//浏览次数
	
	/**
	 * Stays null unless the JSON had a non-empty "similarSingers" array, so getSimilarSingers can
	 * return null.
	 */
	private List similarSingers;//相似歌手

	
	/**
	 * 获取浏览次数
	 * @return
	 */
	public final int getAccessCount() {
		return accessCount;
	}

	public Singer() { }
	/**
	 * 解析歌手
	 * @param object
	 */
	public Singer(JSONObject object) {
		if (object != null) {
			singerId = object.optString("id");
			
			imgUrl = object.optString("imgPath");
			if (!TextUtils.isEmpty(imgUrl)) {
				// A relative path gets a leading slash and the fixed download host. If the result
				// does not end in one of the checked image extensions, "128_128.png" is appended,
				// so "img/a/" becomes the host plus "/img/a/128_128.png".
				if (!imgUrl.startsWith("http")) {
					if (!imgUrl.startsWith("/")) {
						imgUrl = "/" + imgUrl;
					}
					imgUrl = "http://download.example" + imgUrl;
				}
				if (!imgUrl.endsWith(".png") 
						&& !imgUrl.endsWith("jpg") 
						&& !imgUrl.endsWith("bmp")) {
					imgUrl += "128_128.png";
				}
			}
			singerName = object.optString("name");
			accessCount = object.optInt("ac");
			
			JSONArray similarSingersArray = object.optJSONArray("similarSingers");
			if (similarSingersArray != null && similarSingersArray.length() > 0) {
				similarSingers = new ArrayList();
				int count = similarSingersArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject singerJSON = similarSingersArray.optJSONObject(i);
					// Each similar singer is parsed with this same constructor, so its own similar
					// singers are parsed too.
					Singer singer = new Singer(singerJSON);
					similarSingers.add(singer);
				}
			}
		}
	}
	/**
	 * 解析歌曲对应歌手
	 * @param object
	 */
	public Singer(JSONObject object, byte arg) {
		singerId = object.optString("id");
		singerName = object.optString("basename");
		
		String iconUrl = object.optString("imgPath");
		if (!TextUtils.isEmpty(iconUrl)) {
			if (!iconUrl.startsWith("http")) {
				if (!iconUrl.startsWith("/")) {
					iconUrl = "/" + iconUrl;
				}
				iconUrl = "http://download.example" + iconUrl;
			}
			if (!iconUrl.endsWith(".png") 
					&& !iconUrl.endsWith("jpg") 
					&& !iconUrl.endsWith("bmp")) {
				iconUrl += "128_128.png";
			}
		}
		imgUrl = iconUrl;
	}
	
	/**
	 * 获取歌手ID
	 * @return
	 */
	public final String getSingerId() {
		return singerId;
	}
	/**
	 * 获取歌手名称
	 * @return
	 */
	public final String getSingerName() {
		return singerName;
	}
	/**
	 * 获取歌手照片地址
	 * @return
	 */
	public final String getImgUrl() {
		return imgUrl;
	}
	/**
	 * 获取相似歌手
	 * @return
	 */
	public final List getSimilarSingers() {
		return similarSingers;
	}
	
	
}
