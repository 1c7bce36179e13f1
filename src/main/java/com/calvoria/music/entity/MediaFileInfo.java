/*
 * Holds one MediaStore row's fields and flattens them into a Parcel.
 */
package com.calvoria.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media file as MediaStore describes it; written in the order MediaFileInfoCreator reads.
 */
public class MediaFileInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new MediaFileInfoCreator();

    public String path;
    public String displayName;
    public long dateAdded;
    public int mediaId;
    public long size;
    public long dateModified;
    public MediaType type;

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Writes in a fixed order; moving any write changes what the reading side gets.
        dest.writeString(path);
        dest.writeString(displayName);
        dest.writeLong(dateAdded);
        dest.writeInt(mediaId);
        dest.writeLong(size);
        dest.writeLong(dateModified);
        // A null type goes out as -1, which no enum ordinal equals.
        dest.writeInt(type != null ? type.ordinal() : -1);
    }
}
