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

        // -1 stands for a null type.
        if (typeOrdinal >= 0) {
            info.type = MediaType.values()[typeOrdinal];
        }

        return info;
    }

    @Override
    public final Object[] newArray(int arg0) {
        return new MediaFileInfo[arg0];
    }

}
