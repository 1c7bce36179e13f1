/*
 * Holds search suggestions parsed from one JSON object: singers and albums go into public lists,
 * and each string in "words" becomes a hot-word SearchItem of type 1. addMatchingWords can then
 * put type-0 items taken from stored search history in front of those hot words, so the word list
 * shows history matches first.
 */
package com.calvoria.music.entity;

import android.content.Context;

import com.calvoria.music.database.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchSuggestions {

	private List words = new ArrayList();//热词
	
	public List singers = new ArrayList();//歌手
	public List albums = new ArrayList();//专辑

	
	/**
	 * A missing array leaves its list empty, and an empty "singerList" simply yields no singers.
	 */
	public SearchSuggestions(JSONObject object) {
		JSONArray singerArray = object.optJSONArray("singerList");
		if (singerArray != null) {
			parseSingers(singerArray);
		}
		JSONArray albumArray = object.optJSONArray("albumList");
		if (albumArray != null && albumArray.length() > 0) {
			parseAlbums(albumArray);
		}	
		JSONArray wordArray = object.optJSONArray("words");
		if (wordArray != null && wordArray.length() > 0) {
			int count = wordArray.length();
			for (int i = 0; i < count; i++) {
				String name = wordArray.optString(i);
				SearchItem item = new SearchItem(1, name);
				words.add(item);
			}
		}
	}
	
	public final List getWords() {
		return words;
	}
	/**
	 * 从搜索历史中查找与输入匹配的项，并插入到列表最前面
	 * @param context
	 * @param keyword 输入内容
	 */
	public final void addMatchingWords(Context context, String keyword) {
		// Each stored history entry is kept whole: a match adds the full entry, not just the word
		// that matched.
		List searchHistory = SearchHistoryDao.loadSearchHistory(context);
		List historyList = null;
		if (searchHistory != null && !searchHistory.isEmpty()) {
			historyList = new ArrayList();
			List hisWords = new ArrayList();
			int count = searchHistory.size();
			for (int i = 0; i < count; i++) {
				String key = (String) searchHistory.get(i);
				String[] histories = key.split(" ");
				for (int j = 0; j < histories.length; j++) {
					// Matching ignores case in the default locale: an entry matches when any
					// space-separated word, or the whole entry, starts with the keyword. For
					// example, keyword "ch" matches "Jay Chou" through "Chou", and hisWords stops
					// an entry with several matching words from being added twice.
					if ((histories[j].toLowerCase(Locale.getDefault())
							.startsWith(keyword.toLowerCase(Locale.getDefault())) 
							|| key.toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault())))
							&& !hisWords.contains(key)) {
						historyList.add(new SearchItem(0, key));
						hisWords.add(key);
					}
				}
			}
		}
		if (historyList != null && !historyList.isEmpty()) {
			words.addAll(0, historyList);
		}
	}
	
	/**
	 * 解析歌手
	 * @param array
	 */
	private void parseSingers(JSONArray array) {
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject singerJSON = array.optJSONObject(i);
			Singer singer = new Singer(singerJSON,(byte)0);
			singers.add(singer);
		}
	}
	
	/**
	 * 解析专辑列表
	 * @param array
	 */
	private void parseAlbums(JSONArray array) {
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject albumJSON = array.optJSONObject(i);
			AlbumItem album = new AlbumItem(albumJSON);
			albums.add(album);
		}
	}
}
