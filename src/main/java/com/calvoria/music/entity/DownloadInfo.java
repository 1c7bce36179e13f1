package com.calvoria.music.entity;

import org.json.JSONObject;

/**
 * One source URL of a song, as /getdurl lists it and the download_url table stores it.
 */
public final class DownloadInfo {
    private String downId;
    private String siteId;
    private String url;
    private String uniqueId;
    private String musicId;
    private String label;

    /**
     * Takes uniqueId before musicId, the reverse of the JSON constructor. label stays null with
     * this constructor.
     */
    public DownloadInfo(String downId, String siteId, String url, String uniqueId, String musicId) {
        this.downId = downId;
        this.siteId = siteId;
        this.url = url;
        this.uniqueId = uniqueId;
        this.musicId = musicId;
    }

    /**
     * Reads one element of the /getdurl data array: downid, siteid, url and label.
     */
    public DownloadInfo(JSONObject item, String musicId, String uniqueId) {
        // optString gives "" for a missing key, so absent fields come back empty, not null.
        this(item.optString("downid"), item.optString("siteid"), item.optString("url"), uniqueId, musicId);
        label = item.optString("label");
    }

    public String getDownId() {
        return downId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getUrl() {
        return url;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getLabel() {
        return label;
    }
}
