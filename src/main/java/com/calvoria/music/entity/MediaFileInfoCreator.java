package com.calvoria.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaFileInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel arg0) {
        // Reads in the order MusicFileEntity writes its first fields, but without fileTitle.
        MediaFileInfo info = new MediaFileInfo();

        info.path = arg0.readString();
        info.displayName = arg0.readString();
        info.dateAdded = arg0.readLong();

        info.mediaId = arg0.readInt();

        info.size = arg0.readLong();

        info.dateModified = arg0.readLong();

        int typeOrdinal = arg0.readInt();

        // only picture types are restored, albums are read back as pictures
        if (typeOrdinal == MediaType.Albums.ordinal() || typeOrdinal == MediaType.Picture.ordinal()) {
            info.type = MediaType.Picture;
        }

        return info;
    }

    @Override
    public final Object[] newArray(int arg0) {
        return new MediaFileInfo[arg0];
    }

}
