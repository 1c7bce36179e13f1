/*
 * Turns a search response into parallel lists for a sectioned result view: allResults holds the
 * objects to show and typeTags holds one tag for each, in the same order. Only a code of 100 is
 * parsed; any other code leaves both lists empty while code and totalNum are still set.
 */
package com.calvoria.music.entity;

import android.content.Context;

import com.calvoria.music.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchResult implements
        Serializable{
    public List<MusicEntity> musicResults = new ArrayList<MusicEntity>();

    private String searchKey;
    private String source;
    public int code;
    public int totalNum;
    // one tag per entry of allResults: 0 singers, 1 song, 2 albums, 3 section header
    public List typeTags = new ArrayList();
    public List allResults = new ArrayList();

    public SearchResult(Context context, JSONObject jsonObject, String key, String order) {
        searchKey = key;
        source = order;

        String title;
        code = jsonObject.optInt("code");

        totalNum = jsonObject.optInt("totalNum");

        if (code == 100) {

            if (jsonObject.optJSONArray("singer") != null) {
                typeTags.add(Integer.valueOf(0));
                allResults.add(new SongSingers(jsonObject));
            }
            if (jsonObject.optJSONArray("album") != null) {
                typeTags.add(Integer.valueOf(2));
                allResults.add(new AlbumResult(jsonObject));
            }

            // The header is added only after singers or albums, so a response with one singer and
            // two songs gives tags 0, 3, 1, 1, while songs alone give 1, 1.
            if (!allResults.isEmpty()) {
                typeTags.add(Integer.valueOf(3));
                title = context.getResources().getString(R.string.songs_s);
                allResults.add(new SectionHeader(totalNum, title));
            }

            JSONArray searchArray = jsonObject.optJSONArray("searchList");

            if (searchArray != null) {
                parseSearchList(searchArray);
                // parseSearchList adds the song tags before the songs join allResults, and nothing
                // else is added in between, so the two lists stay aligned.
                allResults.addAll(musicResults);
            }
        }
    }

    private void parseSearchList(JSONArray array) {
        int N = array.length();
        for (int i = 0; i < N; i++) {
            JSONObject obj = array.optJSONObject(i);
            // Passes the source as the entity's key and the list index as its order.
            MusicEntity entity = new MusicEntity(obj, source,
                    String.valueOf(i), searchKey);
            musicResults.add(entity);
            typeTags.add(Integer.valueOf(1));
        }
    }

}
