/*
 * Collects the album entries found under the "album" array of a search response, one AlbumItem per
 * element, in array order.
 */
package com.calvoria.music.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlbumResult implements Serializable {
    public List<AlbumItem> albums = new ArrayList<AlbumItem>();

    public AlbumResult(JSONObject jsonObject) {

        JSONArray albumArray = jsonObject.optJSONArray("album");
        // Without that array the list stays empty rather than null.
        if (albumArray != null) {
            parseAlbums(albumArray);
        }
    }

    private void parseAlbums(JSONArray array) {
        int N = array.length();
        for (int i = 0; i < N; i++) {
            albums.add(new AlbumItem(array.optJSONObject(i)));
        }
    }

}
