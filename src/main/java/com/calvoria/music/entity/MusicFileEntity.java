/*
 * Describes a music file on the device and writes itself to a Parcel in a fixed order that
 * MusicFileEntityCreator reads back.
 */
package com.calvoria.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicFileEntity extends MediaFileInfo {

    public static final Parcelable.Creator CREATOR = new MusicFileEntityCreator();

    public String filePath;
    public String fileName;
    public PlayState state;

    public long fileSize;
    public boolean isSelected = false;
    public String fileTitle;

    public long lastModified;

    public MusicFileEntity() {
        fileSize = 1;
        filePath = "";
        fileTitle = "";
        state = PlayState.INIT_STATE;
        isSelected = false;
        lastModified = 0;
    }

    /**
     * Writes the inherited fields, with fileTitle placed between dateAdded and mediaId, then its
     * own size, path and name; the superclass writer is not called, and state, isSelected and
     * lastModified are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {

        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeLong(dateAdded);
        dest.writeString(fileTitle);
        dest.writeInt(mediaId);
        dest.writeLong(size);
        dest.writeLong(dateModified);
        // A null type is written as -1.
        dest.writeInt(type != null ? type.ordinal() : -1);
        dest.writeLong(fileSize);
        dest.writeString(filePath);
        dest.writeString(fileName);
    }

}
