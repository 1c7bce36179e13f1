/*
 * Represents one song as a downloadable item and keeps much of its data in the generic slots
 * inherited from MulitDownloadBean: ExtraInt1 holds the duration in milliseconds, ExtraInt2 the
 * type id, ExtraInt3 the mtype value, ExtraStr2 the image path, ExtraStr4 the singer, ExtraStr7
 * the search keyword and ExtraStr8 the joined labels. Entries come from a search JSON object
 * through the four-argument constructor or initFromSearch, or from a Parcel through CREATOR.
 * Callers then update play state, list position and download state, and isSameSong and
 * indexOfEntity find a song in a list.
 */
package com.calvoria.music.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvoria.music.R;
import com.calvoria.music.application.MusicFinderApplication;
import com.calvoria.music.download.DownloadState;
import com.calvoria.music.download.MulitDownloadBean;
import com.calvoria.music.storage.AppUtils;
import com.calvoria.music.storage.ErrorLogger;
import com.calvoria.music.storage.PrefsUtil;
import com.calvoria.music.storage.StorageUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class MusicEntity extends MulitDownloadBean {

    /**
     * Parcel readers go through MusicEntityCreator, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new MusicEntityCreator();
    public String tag;
    public String typeName;
    public long lastUpdateTime;
    public String singerName;
    public String iconPath;
    public boolean isChecked = false;
    public long playedPosition;
    private int fileType2;
    private String description;
    private List<DownloadInfo> labels;
    private String downloadCount;
    private String videoPath;
    private String lyricUrl;
    /**
     * Both stay -1 until set; listPosition takes part in isEqualTo, and playIndex is carried
     * through a Parcel.
     */
    private int playIndex = -1;
    private int listPosition = -1;

    private PlayState playState = PlayState.INIT_STATE;

    private long startTime = -1;
    private long endTime = -1;
    private String lyricContent = null;
    private String videoId;

    private String lastSearchKey;
    private String searchSource;
    private String keyword;

    private String mvRef;
    private String lyricRef;

    public MusicEntity() {
        super();
        initDefaults();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them after the superclass part,
     * so a change to one side must be made to the other. initDefaults is not called here, so
     * fields the parcel does not carry, such as playState and playedPosition, keep their declared
     * initial values.
     */
    public MusicEntity(Parcel parcel) {
        super(parcel);
        downloadCount = parcel.readString();
        super.setDownloadUrl(parcel.readString());
        setFilename(parcel.readString());
        setPath(parcel.readString());
        setFileType(parcel.readInt());
        setFileUid(parcel.readString());
        setExtraStr2(parcel.readString());
        playIndex = parcel.readInt();
        setName(parcel.readString());
        // The duration slot is written by getDurationOrDefault, so a stored duration of 0 or less
        // comes back as 60000.
        setExtraInt1(parcel.readInt());
        setSize(parcel.readString());
        setExtraStr3(parcel.readString());
        setExtraInt2(parcel.readInt());
        typeName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        super.writeToParcel(parcel, flag);
        parcel.writeString(downloadCount);

        parcel.writeString(getDownloadUrl());
        parcel.writeString(getFilename());
        parcel.writeString(getPath());
        parcel.writeInt(getFileType());
        parcel.writeString(getFileUid());
        parcel.writeString(getExtraStr2());
        parcel.writeInt(playIndex);
        parcel.writeString(getName());
        parcel.writeInt(getDurationOrDefault());
        parcel.writeString(getSize());
        parcel.writeString(getExtraStr3());
        parcel.writeInt(getExtraInt2());
        parcel.writeString(typeName);
    }

    /**
     * Resets download and play state, file type and save path; the JSON constructor calls this
     * before parsing, and no parsed field overwrites what is set here.
     */
    private void initDefaults() {
        setState(DownloadState.STATE_INIT);
        playState = PlayState.INIT_STATE;
        playedPosition = 0;
        isChecked = false;
        setFileType(113);
        setPath(StorageUtil.getDefaultDownloadPath());
    }

    /**
     * Only delegates, but being final it stops subclasses from changing how the download URL is
     * stored.
     */
    @Override
    public final void setDownloadUrl(String downloadUrl) {
        super.setDownloadUrl(downloadUrl);
    }

    /**
     * key becomes lastSearchKey, order becomes searchSource, and sKey becomes both keyword and
     * ExtraStr7; SearchResult passes its source, the item's list index and its search key, in that
     * order.
     */
    public MusicEntity(JSONObject obj, String key, String order, String sKey) {
        keyword = sKey;
        lastSearchKey = key;
        searchSource = order;
        setExtraStr7(sKey);
        initDefaults();
        // A missing id reads as 0, giving file uid "0"; the same number is stored in the type
        // field.
        int temp = obj.optInt("id");
        setFileUid(String.valueOf(temp));

        type = temp;
        String size = obj.optString("size");
        // the newer download counter is preferred when present
        if (obj.has("downloadTotalNum2")) {
            downloadCount = obj.optString("downloadTotalNum2");
        } else {
            downloadCount = obj.optString("downloadTotalNum");
        }
        // An empty size means content length 0; otherwise AppUtils.parseSize turns the text into a
        // number.
        if (TextUtils.isEmpty(size)) {
            setContentLength(0);
        } else {
            int i_size = AppUtils.parseSize(size);
            setContentLength(i_size);
        }
        String imgPath = obj.optString("iconPath");
        if (TextUtils.isEmpty(imgPath)) {
            imgPath = obj.optString("imgPath");
        }


        setExtraStr3(obj.optString("tag"));
        String time = obj.optString("play_time");

        // play time is "minutes:seconds", stored in milliseconds
        if (!TextUtils.isEmpty(time)) {
            // For example "3:25" gives 3 * 60000 + 25 * 1000 = 205000; a string without exactly
            // one colon falls back to 61000, and a part that is not a decimal integer makes
            // Integer.valueOf throw.
            String[] temps = time.split(":");
            if (temps.length != 2) {
                setExtraInt1(61000);
            } else {
                int duraition = Integer.valueOf(temps[0]) * 60 * 1000;
                duraition += Integer.valueOf(temps[1]) * 1000;
                setExtraInt1(duraition);
            }
        }
        // A missing play time, or "0:00", leaves 0 here, which is replaced by the 61000 default.
        if (getExtraInt1() == 0) {
            setExtraInt1(61000);
        }
        setName(obj.optString("name"));
        if (TextUtils.isEmpty(getName())) {
            setName(obj.optString("orignName"));
        }

        // For name "A/B" and uid 42 the file name is "A_B42.mp3"; the extension is always mp3
        // here, while initFromSearch reads it from a format key.
        setFilename(toFileName(getName() + getFileUid() + ".mp3"));
        JSONObject typeObj = obj.optJSONObject("ringtonesType");
        // The type comes from the nested ringtonesType object when present, else from typeId with
        // typeName when typeName is non-empty, else from typeId with the plain type key.
        if (typeObj != null) {
            setExtraInt2(typeObj.optInt("type"));
            typeName = typeObj.optString("name");
        } else if (!TextUtils.isEmpty(obj.optString("typeName"))) {
            setExtraInt2(obj.optInt("typeId"));
            typeName = obj.optString("typeName");
        } else {
            setExtraInt2(obj.optInt("typeId"));
            typeName = obj.optString("type");
        }
        setExtraInt3(obj.optInt("mtype"));

        String sName = obj.optString("singerName");
        // Falls back to the singer key when singerName is empty.
        String singerName = TextUtils.isEmpty(sName) ? obj.optString("singer") : sName;

        setExtraStr2(imgPath);
        setExtraStr4(singerName);

        // The "0" default applies only when the key is absent; a present empty string is kept.
        videoId = obj.optString("videoId", "0");

        mvRef = obj.optString("mvRef");
        videoPath = obj.optString("videoPath");
        lyricRef = obj.optString("lyricRef");
        String lyric = obj.optString("lyricPath");

        // relative lyric paths are resolved against the download host
        if (TextUtils.isEmpty(lyric) || lyric.startsWith("http://") || lyric.startsWith("https://")) {
            // An empty or absolute lyric path is kept as is.
            lyricUrl = lyric;
        } else {
            // A relative path is appended to the media host prefix with no slash added, so
            // "/lrc/9.lrc" gives the prefix followed by "/lrc/9.lrc".
            lyricUrl = "http://media.example" + lyric;
        }
    }

    /**
     * Replaces both slash kinds with underscores so a song name cannot add directory levels to the
     * saved file path.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    public final int getListPosition() {
        return listPosition;
    }

    public final void setListPosition(int pos) {
        listPosition = pos;
    }

    public final void resetState() {
        // Writes 7 into ExtraInt3, the same slot that holds the mtype value read from JSON.
        setExtraInt3(7);
    }

    public final void setPlayState(PlayState p) {
        // ErrorLogger.log runs before each assignment, so every play state change passes through
        // it.
        ErrorLogger.log();
        playState = p;
    }

    /**
     * Fills an existing entity from a search item without calling initDefaults, so its download
     * and play state are kept. Unlike the constructor, lastSearchKey comes from the search_key
     * preference (null when unset), the time key is playTime, the extension comes from format (mp3
     * when empty), there are no image or singer fallbacks and no typeName branch, downloadCount is
     * not read, and desc fills the description.
     */
    public final void initFromSearch(Context context, JSONObject obj,
                                     String key, String order) {

        setExtraStr7(key);
        keyword = key;
        searchSource = order;
        lastSearchKey = PrefsUtil.getString(context, "search_key",
                null);
        int temp = obj.optInt("id");
        setFileUid(String.valueOf(temp));

        type = temp;
        String size = obj.optString("size");
        if (TextUtils.isEmpty(size)) {
            setContentLength(0);
        } else {
            int i_size = AppUtils.parseSize(size);
            setContentLength(i_size);
        }
        String imgPath = obj.optString("iconPath");

        setExtraStr3(obj.optString("tag"));
        String time = obj.optString("playTime");
        if (!TextUtils.isEmpty(time)) {
            String[] temps = time.split(":");
            if (temps.length != 2) {
                setExtraInt1(61000);
            } else {
                int duraition = Integer.valueOf(temps[0]) * 60 * 1000;
                duraition += Integer.valueOf(temps[1]) * 1000;
                setExtraInt1(duraition);
            }
        }
        if (getExtraInt1() == 0) {
            setExtraInt1(61000);
        }
        setName(obj.optString("name"));
        if (TextUtils.isEmpty(getName())) {
            setName(obj.optString("orignName"));
        }
        String format = obj.optString("format");
        if (TextUtils.isEmpty(format)) {
            format = "mp3";
        }

        setFilename(toFileName(getName() + getFileUid() + "." + format));
        JSONObject typeObj = obj.optJSONObject("ringtonesType");
        if (typeObj != null) {
            setExtraInt2(typeObj.optInt("type"));
            typeName = typeObj.optString("name");
        } else {
            setExtraInt2(obj.optInt("typeId"));
            typeName = obj.optString("type");
        }
        setExtraInt3(obj.optInt("mtype"));
        String singerName = obj.optString("singerName");

        setExtraStr2(imgPath);
        setExtraStr4(singerName);
        description = obj.optString("desc");
        videoId = obj.optString("videoId", "0");
        mvRef = obj.optString("mvRef");
        videoPath = obj.optString("videoPath");
        lyricRef = obj.optString("lyricRef");
        String lyric = obj.optString("lyricPath");
        if (TextUtils.isEmpty(lyric) || lyric.startsWith("http://") || lyric.startsWith("https://")) {
            lyricUrl = lyric;
        } else {
            lyricUrl = "http://media.example" + lyric;
        }
    }

    public final PlayState getPlayState() {
        return playState;
    }

    /**
     * The singer name lives in ExtraStr4; ExtraStr2 holds the image path.
     */
    public final String getSingerName() {
        return getExtraStr4();
    }

    public final void setSingerName(String singerName) {
        setExtraStr4(singerName);
    }

    /**
     * A duration of 0 or less in ExtraInt1 is reported as 60000 milliseconds.
     */
    public final int getDurationOrDefault() {
        int duration = getExtraInt1();
        if (duration <= 0) {
            duration = 60000;
        }
        return duration;
    }

    public final void setFileType2(int type) {
        fileType2 = type;
    }

    /**
     * Returns the singer from ExtraStr4, or the localized unknown string when that is empty; this
     * needs the application instance to exist.
     */
    public final String getDisplayName() {
        String name = getExtraStr4();
        if (TextUtils.isEmpty(name)) {
            name = MusicFinderApplication.getInstance().getString(R.string.unknown);
        }
        return name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + type;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result
                + ((filename == null) ? 0 : filename.hashCode());
        return result;
    }

    /**
     * Needs super.equals to agree and both objects to share a runtime class, then compares file
     * uid, fileType2, name, path, file name, file origin and list position, with two nulls
     * counting as equal; the same song at two list positions is therefore not equal.
     */
    public final boolean isEqualTo(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MusicEntity other = (MusicEntity) obj;
        if (getFileUid() == null) {
            if (other.getFileUid() != null) {
                return false;
            }
        } else if (!getFileUid().equals(other.getFileUid())) {
            return false;
        }

        if (fileType2 != other.fileType2) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!path.equals(other.path)) {
            return false;
        }
        if (filename == null) {
            if (other.filename != null) {
                return false;
            }
        } else if (!filename.equals(other.filename)) {
            return false;
        }
        if (getFileFrom() != other.getFileFrom()) {
            return false;
        }
        if (listPosition != other.listPosition) {
            return false;
        }

        return true;
    }

    public final boolean isSameSong(MusicEntity entity) {

        if (entity == null) {
            return false;
        }

        // TextUtils.equals counts two nulls as equal, and getDisplayName turns an empty singer
        // into the unknown string, so two songs with no singer match on that part.
        return TextUtils.equals(getName(), entity.getName())
                && TextUtils.equals(getPath(), entity.getPath())
                && TextUtils.equals(getDisplayName(),
                entity.getDisplayName());

    }

    /**
     * Returns the index of the first entry isSameSong accepts, or -1 when nothing matches or the
     * list is null; a null entry simply does not match.
     */
    public final int indexOfEntity(List<MusicEntity> resultItems) {
        int index = -1;
        if (resultItems != null) {
            for (int i = 0, N = resultItems.size(); i < N; i++) {
                if (isSameSong(resultItems.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public final boolean isDownloaded() {
        String save = getPath();
        // The path is joined to the file name with no separator added, so it must already end with
        // one.
        File saveFile = new File(save + getFilename());
        File tempFile = new File(save + AppUtils.getFileNameFromUrl(getDownloadUrl()));

        // A file under either the saved name or the name taken from the download URL counts, and
        // so does a finished download state even when neither file exists.
        boolean isdownFinish = saveFile.exists() || tempFile.exists();
        if (isdownFinish || getState() == DownloadState.STATE_FINISH) {
            return true;
        }
        return false;

    }

    @Override
    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public final void copyTo(MulitDownloadBean bean) {
        // A null target is ignored; otherwise the superclass copy runs first and then the size is
        // copied as well.
        if (bean == null) {
            return;
        }
        super.copyTo(bean);
        bean.setSize(getSize());
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final String getLyricContent() {
        return lyricContent;
    }

    public final String getVideoId() {
        return videoId;
    }

    public final List<DownloadInfo> getLabels() {
        return labels;
    }

    /**
     * Stores the list and joins the labels into ExtraStr8 with semicolons, removing the last one:
     * labels "a" and "b" give "a;b". A null or empty list sets ExtraStr8 to null.
     */
    public final void setLabels(List<DownloadInfo> labels) {
        this.labels = labels;
        String joinedLabels = null;
        if (this.labels != null && !this.labels.isEmpty()) {
            StringBuilder sbuilder = new StringBuilder();

            for (DownloadInfo info : this.labels) {
                sbuilder.append(info.getLabel()).append(";");
            }
            sbuilder.deleteCharAt(sbuilder.length() - 1);
            joinedLabels = sbuilder.toString();
        }
        setExtraStr8(joinedLabels);
    }

    public final String getLastSearchKey() {
        return lastSearchKey;
    }

    public final String getSearchSource() {
        return searchSource;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final String getMvRef() {
        return mvRef;
    }

    public final String getVideoPath() {
        return videoPath;
    }

    public final String getLyricUrl() {
        return lyricUrl;
    }
}
