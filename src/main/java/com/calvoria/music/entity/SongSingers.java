/*
 * Turns the "singer" array of a song's JSON into Singer objects with the byte-argument
 * constructor, which reads the name from "basename"; a missing array leaves the public list empty.
 */
package com.calvoria.music.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SongSingers implements Serializable{
	
	
	public List singers = new ArrayList();//歌曲对应的歌手
	
	/**
	 * 解析歌曲对应歌手
	 * @param object
	 */
	public SongSingers(JSONObject object) {
		JSONArray singerArray = object.optJSONArray("singer");
		if (singerArray != null) {
			parseSingers(singerArray);
		}
	}
	
	private void parseSingers(JSONArray array) {
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject singerJSON = array.optJSONObject(i);
			Singer singer = new Singer(singerJSON,(byte)0);
			singers.add(singer);
		}
	}
}
