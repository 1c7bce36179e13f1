/*
 * Holds one download's URL, file name, path, byte counts, state and many general extra fields, and
 * moves between components as a Parcelable or by copying. Identity comes from a key built from
 * fileType and fileUid, so beans for the same file are equal whatever their progress. Several
 * setters keep derived fields in step: setDownloadUrl mirrors the URL into extraStr8, the length
 * setters refresh the formatted size strings, and setName and setPath normalize their input. The
 * parcel form leaves out curSize, size and the cache fields; copyTo skips the cache fields, while
 * copy and copyAllTo carry them.
 */
package com.calvoria.music.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvoria.music.storage.AppUtils;

public class MulitDownloadBean implements Parcelable {

    private long createTime;
    /**
     * volatile, so a length written on one thread is visible to reads on other threads without
     * locking.
     */
    private volatile long currentLength;
    private long contentLength;
    /**
     * Mirrored into extraStr8 by setDownloadUrl.
     */
    private String downloadUrl;
    protected String filename;
    protected String path;
    protected String name;
    /**
     * Raw state int with any child flags included; volatile like currentLength.
     */
    private volatile int downloadState;
    protected int type;
    private int fileType;
    private String fileUid;
    private String extraStr1;
    private String extraStr2;
    private String extraStr3;
    private String extraStr4;
    private String extraStr5;
    private String extraStr6;
    private String extraStr7;
    /**
     * Overwritten with the URL each time setDownloadUrl runs.
     */
    private String extraStr8;
    private int extraInt1;
    private int extraInt2;
    private int extraInt3;
    private int extraInt4;

    private int speed;

    /**
     * Holds the last result of getCachedKey, which rebuilds it on every call.
     */
    private String cachedKey;

    /**
     * Formatted from currentLength by setCurrentLength; not parcelled.
     */
    private String curSize;

    /**
     * Formatted from contentLength; getSize refills it when empty.
     */
    private String size;

    /**
     * A null value reads as DownloadType.nomal through the getters.
     */
    private DownloadType downloadType;

    private int extraInt5;

    private int extraInt6;

    /**
     * The cache fields travel only through copy and copyAllTo, never through copyTo or the parcel.
     */
    private int cacheInt1;

    private int cacheInt2;

    private String cacheStr1;
    private String cacheStr2;
    private long cacheLong1;

    /**
     * Defaults to 1 for beans built with the no-argument constructor.
     */
    private int fileFrom = 1;

    @Override
    public String toString() {
        StringBuilder chainBuilder = new StringBuilder();
        chainBuilder.append("MulitDownloadBean [downloadUrl=")
        .append(downloadUrl)
        .append(", filename=")
        .append(filename)
        .append(", path=")
        .append(path)
        .append(", name=")
        .append(name)
        .append(", downloadState=")
        .append(downloadState)
        .append(", createTime=")
        .append(createTime)
        .append(", currentLength=")
        .append(currentLength)
        .append(", contentLength=")
        .append(contentLength)
        .append(", filetype=")
        .append(fileType)
        .append(", fileUID=")
        .append(fileUid)
        .append(", downloadType=")
        .append(downloadType)
        .append(", str1=")
        .append(extraStr1)
        .append(", str2=")
        .append(extraStr2)
        .append(", str3=")
        .append(extraStr3)
        .append(", str4=")
        .append(extraStr4)
        .append(", str5=")
        .append(extraStr5)
        .append(", str6=")
        .append(extraStr6)
        .append(", str7=")
        .append(extraStr7)
        .append(", str8=")
        .append(extraStr8)
        .append(", int1=")
        .append(extraInt1)
        .append(", int2=")
        .append(extraInt2)
        .append(", int3=")
        .append(extraInt3)
        .append(", int4=")
        .append(extraInt4)
        .append(", int5=")
        .append(extraInt5)
        .append(", int6=")
        .append(extraInt6)
        .append(", speed=")
        .append(speed)
        .append(", curSize=")
        .append(curSize)
        .append(", size=")
        .append(size)
        .append(", cacheInt1=")
        .append(cacheInt1)
        .append(", cacheInt2=")
        .append(cacheInt2)
        .append(", cacheLong1=")
        .append(cacheLong1)
        .append(", cacheStr1=")
        .append(cacheStr1)
        .append(", cacheStr2=")
        .append(cacheStr2)
        .append(", fileFrom=")
        .append(fileFrom)
        .append("]");
        return chainBuilder.toString();
    }

    /**
     * True only when cacheStr2 is exactly "1"; null, "0" or any other text gives false.
     */
    public final boolean isCacheFlagOn() {
        return cacheStr2 != null ? cacheStr2.equals("1") : false;
    }

    /**
     * Stores the flag as "1" or "0" in cacheStr2, so it shares that field with anything else that
     * uses cacheStr2.
     */
    public final void setCacheFlag(boolean in) {
        if (in) {
            cacheStr2 = "1";
        } else {
            cacheStr2 = "0";
        }
    }

    /**
     * Copies the non-cache fields into other and ignores a null target. Lengths, URL, name, type
     * and path go through other's setters, so its size strings are recomputed and its name and
     * path normalized again. extraStr8 is assigned after setDownloadUrl, so the source's extraStr8
     * wins over the mirrored URL.
     */
    public void copyTo(MulitDownloadBean other) {
        if (other != null) {
            other.setContentLength(contentLength);
            other.createTime = createTime;
            other.setCurrentLength(currentLength);
            other.downloadState = downloadState;
            other.setDownloadUrl(downloadUrl);
            other.filename = filename;
            other.fileType = fileType;
            other.fileUid = fileUid;
            other.setName(name);
            other.setType(type);
            other.setPath(path);
            other.extraInt1 = extraInt1;
            other.extraInt2 = extraInt2;
            other.extraInt3 = extraInt3;
            other.extraInt4 = extraInt4;
            other.speed = speed;
            other.extraStr1 = extraStr1;
            other.extraStr2 = extraStr2;
            other.extraStr3 = extraStr3;
            other.extraStr4 = extraStr4;
            other.extraStr5 = extraStr5;
            other.extraStr6 = extraStr6;
            other.extraStr7 = extraStr7;
            other.extraStr8 = extraStr8;
            other.downloadType = downloadType;
            other.extraInt5 = extraInt5;
            other.extraInt6 = extraInt6;
            other.fileFrom = fileFrom;
        }
    }

    /**
     * Does copyTo and then copies the cache fields; unlike copyTo, a null target throws
     * NullPointerException at the first cache assignment.
     */
    public final void copyAllTo(MulitDownloadBean other) {
        copyTo(other);
        other.cacheInt1 = cacheInt1;
        other.cacheInt2 = cacheInt2;
        other.cacheStr1 = cacheStr1;
        other.cacheStr2 = cacheStr2;
        other.cacheLong1 = cacheLong1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be made
     * to the other. Fields are assigned directly, so curSize stays null and size is filled only
     * when getSize is first called.
     */
    protected MulitDownloadBean(Parcel in) {
        this.type = in.readInt();
        this.downloadUrl = in.readString();
        this.filename = in.readString();
        this.name = in.readString();
        // The state is parcelled as the raw int, so any child flags in the low bits survive the
        // trip.
        this.downloadState = in.readInt();
        this.createTime = in.readLong();
        this.currentLength = in.readLong();
        this.contentLength = in.readLong();
        this.fileType = in.readInt();
        this.fileUid = in.readString();
        this.extraStr1 = in.readString();
        this.extraStr2 = in.readString();
        this.extraStr3 = in.readString();
        this.extraStr4 = in.readString();
        this.extraStr5 = in.readString();
        this.extraStr6 = in.readString();
        this.extraStr7 = in.readString();
        this.extraStr8 = in.readString();
        this.extraInt1 = in.readInt();
        this.extraInt2 = in.readInt();
        this.extraInt3 = in.readInt();
        this.extraInt4 = in.readInt();
        this.speed = in.readInt();
        this.path = in.readString();
        // The type travels as its code and is rebuilt with DownloadType.fromCode.
        this.setDownloadTypeCode(in.readInt());
        this.extraInt5 = in.readInt();
        this.extraInt6 = in.readInt();
        this.fileFrom = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(downloadUrl);
        dest.writeString(filename);
        dest.writeString(name);
        dest.writeInt(downloadState);
        dest.writeLong(createTime);
        dest.writeLong(currentLength);
        dest.writeLong(contentLength);
        dest.writeInt(fileType);
        dest.writeString(fileUid);
        dest.writeString(extraStr1);
        dest.writeString(extraStr2);
        dest.writeString(extraStr3);
        dest.writeString(extraStr4);
        dest.writeString(extraStr5);
        dest.writeString(extraStr6);
        dest.writeString(extraStr7);
        dest.writeString(extraStr8);
        dest.writeInt(extraInt1);
        dest.writeInt(extraInt2);
        dest.writeInt(extraInt3);
        dest.writeInt(extraInt4);
        dest.writeInt(speed);
        dest.writeString(path);
        dest.writeInt(getDownloadTypeCode());
        dest.writeInt(extraInt5);
        dest.writeInt(extraInt6);
        dest.writeInt(fileFrom);
    }

    /**
     * Parcelable requires this public static CREATOR to rebuild beans from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new DownloadBeanCreator();

    public MulitDownloadBean() {
    }

    /**
     * Sets every field directly and bypasses the normalizing setters; only copy calls it.
     */
    private MulitDownloadBean(int type,
            String downloadUrl,
            String filename,
            String path,
            String name,
            int downloadState,
            long createTime,
            long currentLength,
            long contentLength,
            int fileType,
            String fileUid,
            DownloadType downloadType,
            String str1,
            String str2,
            String str3,
            String str4,
            String str5,
            String str6,
            String str7,
            String str8,
            int int1,
            int int2,
            int int3,
            int int4,
            int int5,
            int int6,
            int speed,
            String curSize,
            String size,
            int cacheInt1,
            int cacheInt2,
            String cacheStr1,
            String cacheStr2,
            long cacheLong1,
            int fileFrom) {
        this.type = type;
        this.downloadUrl = downloadUrl;
        this.filename = filename;
        this.path = path;
        this.name = name;
        this.downloadState = downloadState;
        this.createTime = createTime;
        this.currentLength = currentLength;
        this.contentLength = contentLength;
        this.fileType = fileType;
        this.fileUid = fileUid;
        this.downloadType = downloadType;
        this.extraStr1 = str1;
        this.extraStr2 = str2;
        this.extraStr3 = str3;
        this.extraStr4 = str4;
        this.extraStr5 = str5;
        this.extraStr6 = str6;
        this.extraStr7 = str7;
        this.extraStr8 = str8;
        this.extraInt1 = int1;
        this.extraInt2 = int2;
        this.extraInt3 = int3;
        this.extraInt4 = int4;
        this.extraInt5 = int5;
        this.extraInt6 = int6;
        this.speed = speed;
        this.curSize = curSize;
        this.size = size;
        this.cacheInt1 = cacheInt1;
        this.cacheInt2 = cacheInt2;
        this.cacheStr1 = cacheStr1;
        this.cacheStr2 = cacheStr2;
        this.cacheLong1 = cacheLong1;
        this.fileFrom = fileFrom;
    }

    /**
     * Returns a new bean with every field copied, including the cache fields and size strings;
     * cachedKey is rebuilt on the next getCachedKey call.
     */
    public final MulitDownloadBean copy() {
        return new MulitDownloadBean(type,
                downloadUrl,
                filename,
                path,
                name,
                downloadState,
                createTime,
                currentLength,
                contentLength,
                fileType,
                fileUid,
                downloadType,
                extraStr1,
                extraStr2,
                extraStr3,
                extraStr4,
                extraStr5,
                extraStr6,
                extraStr7,
                extraStr8,
                extraInt1,
                extraInt2,
                extraInt3,
                extraInt4,
                extraInt5,
                extraInt6,
                speed,
                curSize,
                size,
                cacheInt1,
                cacheInt2,
                cacheStr1,
                cacheStr2,
                cacheLong1,
                fileFrom);
    }

    public void setType(int type) {
        this.type = type;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * extraStr8 follows the URL unless it is set separately afterwards.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        extraStr8 = downloadUrl;
    }

    public final String getFilename() {
        return filename;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Object's identity hash, for telling apart instances that equals treats as the same.
     */
    public final int baseHashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof MulitDownloadBean && !TextUtils.isEmpty(getCachedKey())) {
            if (getCachedKey().equals(((MulitDownloadBean) that).getCachedKey())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getCachedKey().hashCode();
    }

    /**
     * Passes the whole stored int, flags included, to DownloadState.fromValue.
     */
    public final DownloadState getState() {
        return DownloadState.fromValue(downloadState);
    }

    public final int getStateCode() {
        // Returns the child flags kept in the low 16 bits, below the state. For example, a state
        // value of 0x10003 gives 3.
        return ChildFlag.maskLow16(downloadState);
    }
    
    public final int getDownloadStateValue() {
        return downloadState;
    }

    /**
     * Replaces the whole int and clears any child flags.
     */
    public final void setState(DownloadState value) {
        downloadState = value.value;
    }

    public final void setStateWithFlags(DownloadState value, int flags) {
        // ORs child flags into the state. The flags go in the low 16 bits, below the state values,
        // so that getState and getStateCode can each recover their part.
        downloadState = value.value | flags;
    }

    /**
     * Stores the int as given, without splitting it into state and flags.
     */
    public final void setDownloadStateValue(int value) {
        downloadState = value;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getCurrentLength() {
        return currentLength;
    }

    /**
     * Shifting right by 10 divides by 1024 and rounds down: 1,500,000 bytes gives 1464.
     */
    public final int getCurrentKb() {
        return (int) (currentLength >> 10);
    }

    /**
     * Also refreshes curSize through AppUtils.formatSize, keeping the two in step.
     */
    public final void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
        curSize = AppUtils.formatSize(currentLength, 1);
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final int getContentKb() {
        return (int) (contentLength >> 10);
    }

    /**
     * Also refreshes size, replacing any value set earlier by setSize.
     */
    public final void setContentLength(long contentLength) {
        this.contentLength = contentLength;
        size = AppUtils.formatSize(contentLength, 1);
    }

    public final int getFileType() {
        return fileType;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public final String getExtraStr1() {
        return extraStr1;
    }

    public final void setExtraStr1(String str1) {
        this.extraStr1 = str1;
    }

    public final String getExtraStr2() {
        return extraStr2;
    }

    public final void setExtraStr2(String str2) {
        this.extraStr2 = str2;
    }

    public final String getExtraStr3() {
        return extraStr3;
    }

    public final void setExtraStr3(String str3) {
        this.extraStr3 = str3;
    }

    public final String getExtraStr4() {
        return extraStr4;
    }

    public final void setExtraStr4(String str4) {
        this.extraStr4 = str4;
    }

    public final String getExtraStr5() {
        return extraStr5;
    }

    public final void setExtraStr5(String str5) {
        this.extraStr5 = str5;
    }

    public final int getExtraInt1() {
        return extraInt1;
    }

    public final void setExtraInt1(int int1) {
        this.extraInt1 = int1;
    }

    public final int getExtraInt2() {
        return extraInt2;
    }

    public final void setExtraInt2(int int2) {
        this.extraInt2 = int2;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Collapses double slashes from left to right without overlap: a//b becomes a/b, but a///b
     * becomes a//b. Null and empty paths are stored unchanged.
     */
    public final void setPath(String path) {
        this.path = !TextUtils.isEmpty(path) ? path.replaceAll("//", "/") : path;

    }

    public final String getFileUid() {
        return fileUid;
    }

    public final void setFileUid(String fileUID) {
        fileUid = fileUID;
    }

    /**
     * Joins fileType, an underscore and fileUid on each call and stores the result: fileType 2
     * with fileUid abc gives 2_abc.
     */
    public final String getCachedKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(fileType)
        .append("_")
        .append(fileUid);
        cachedKey = builder.toString();
        return cachedKey;
    }

    public final String getExtraStr6() {
        return extraStr6;
    }

    public final void setExtraStr6(String str6) {
        this.extraStr6 = str6;
    }

    public final String getExtraStr7() {
        return extraStr7;
    }

    public final void setExtraStr7(String str7) {
        this.extraStr7 = str7;
    }

    public final String getExtraStr8() {
        return extraStr8;
    }

    public final void setExtraStr8(String str8) {
        this.extraStr8 = str8;
    }

    public final int getExtraInt3() {
        return extraInt3;
    }

    public final void setExtraInt3(int int3) {
        this.extraInt3 = int3;
    }

    public final int getExtraInt4() {
        return extraInt4;
    }

    public final void setExtraInt4(int int4) {
        this.extraInt4 = int4;
    }

    public final String getName() {
        return name;
    }

    /**
     * Removes non-breaking spaces before trimming, because trim does not strip them: a space, My,
     * a non-breaking space, Song and a space become MySong.
     */
    public final void setName(String name) {
        this.name = !TextUtils.isEmpty(name) ? name.replaceAll("\u00a0", "").trim() : name;
    }

    public final int getCacheInt2() {
        return cacheInt2;
    }

    /**
     * Apart from this reset, cacheInt2 changes only through copy and copyAllTo.
     */
    public final void resetCacheInt2() {
        cacheInt2 = 0;
    }

    public final String getCurSize() {
        return curSize;
    }

    /**
     * Formats contentLength on demand when size is empty, as it is after unparcelling.
     */
    public final String getSize() {
        if (TextUtils.isEmpty(size)) {
            size = AppUtils.formatSize(contentLength, 1);
        }
        return size;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final DownloadType getDownloadType() {
        return downloadType == null ? DownloadType.nomal : downloadType;
    }

    public final int getDownloadTypeCode() {
        return downloadType == null ? DownloadType.nomal.code : downloadType.code;
    }

    public final void setDownloadTypeCode(int code) {
        downloadType = DownloadType.fromCode(code);
    }

    public final void setDownloadType(DownloadType value) {
        downloadType = value;
    }

    public final int getExtraInt5() {
        return extraInt5;
    }

    public final void setExtraInt5(int extraInt5) {
        this.extraInt5 = extraInt5;
    }

    public final int getExtraInt6() {
        return extraInt6;
    }

    public final void setExtraInt6(int extraInt6) {
        this.extraInt6 = extraInt6;
    }

    public final long getCacheLong1() {
        return cacheLong1;
    }

    public final int getFileFrom() {
        return fileFrom;
    }

    public final void setFileFrom(int fileFrom) {
        this.fileFrom = fileFrom;
    }

}
