/*
 * Copies the fields of an app update description from JSON; a missing key leaves an empty string
 * or 0, and no value is checked.
 */
package com.calvoria.music.entity;

import org.json.JSONObject;

public final class AppVersionInfo {
    public String versionName;
    public String updateLogs;
    public String publishDate;
    public String md5Code;
    public int forceUpdate;
    public String downloadUrl;
    public String fileSize;
    public String versionNameCopy;
    public int versionCode;

    public AppVersionInfo(JSONObject jsonObject) {
        versionName = jsonObject.optString("versioname");
        updateLogs = jsonObject.optString("updatelogs");
        publishDate = jsonObject.optString("publishdate");
        md5Code = jsonObject.optString("md5code");
        forceUpdate = jsonObject.optInt("foreupdate");
        downloadUrl = jsonObject.optString("downloadUrl");
        fileSize = jsonObject.optString("size");
        // Reads the same "versioname" key as versionName, so both fields start out equal.
        versionNameCopy = jsonObject.optString("versioname");
        versionCode = jsonObject.optInt("versioncode");
    }
}
