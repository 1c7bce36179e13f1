/*
 * Rebuilds a MediaFileInfo from a Parcel by reading each field in the exact order it was written,
 * since a Parcel carries no field names.
 */
package com.calvoria.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaFileInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        MediaFileInfo info = new MediaFileInfo();

        info.path = in.readString();
        info.displayName = in.readString();
        info.dateAdded = in.readLong();

        info.mediaId = in.readInt();

        info.size = in.readLong();

        info.dateModified = in.readLong();

        int typeOrdinal = in.readInt();

        // -1 stands for a null type.
        if (typeOrdinal >= 0) {
            // The stored value is an ordinal into MediaType.values(), so reordering that enum
            // changes which type comes back.
            info.type = MediaType.values()[typeOrdinal];
        }

        return info;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MediaFileInfo[size];
    }

}
