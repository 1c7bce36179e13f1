/*
 * Builds one album entry from a JSON object with opt getters, so a missing key gives an empty
 * string or 0 instead of an exception. The cover address comes from the first non-empty of
 * picpath, imgPath and icon, and is then made absolute and pointed at a thumbnail when needed.
 */
package com.calvoria.music.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public final class AlbumItem implements Serializable {
    public String albumId;
    public String albumName;
    public String singerName;
    public int songCount;
    public String detail;
    public String imageUrl;
    public String sourceId = "0";
    public boolean isNew = false;

    public AlbumItem(JSONObject jsonObject) {
        super();
        albumName = jsonObject.optString("name");

        songCount = jsonObject.optInt("count");
        singerName = jsonObject.optString("singerName");
        detail = jsonObject.optString("detail");
        String picpath = jsonObject.optString("picpath");
        if (TextUtils.isEmpty(picpath))
            picpath = jsonObject.optString("imgPath");

        if (TextUtils.isEmpty(picpath))
            picpath = jsonObject.optString("icon");

        // An empty path skips all rewriting and leaves imageUrl empty.
        if (!TextUtils.isEmpty(picpath)) {
            if (!picpath.startsWith("http")) {
                if (!picpath.startsWith("/")) {
                    picpath = "/" + picpath;
                }
                // A relative path gets a leading slash and then the media host prefix, so
                // "covers/12" and "/covers/12" end up the same.
                picpath = "http://media.example" + picpath;
            }

            // paths without an image extension get the 240x240 thumbnail
            if (!picpath.endsWith(".png") && !picpath.endsWith("jpg")
                    && !picpath.endsWith("bmp")) {
                // For example "/covers/12" becomes the host prefix plus "/covers/12/240_240.png";
                // a path ending in .png, jpg or bmp is kept as is.
                picpath += "/240_240.png";
            }
        }
        imageUrl = picpath;
        albumId = jsonObject.optString("id");
    }

}
