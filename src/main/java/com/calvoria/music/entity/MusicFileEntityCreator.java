/*
 * Reads a MusicFileEntity back in the same field order that MusicFileEntity.writeToParcel uses.
 */
package com.calvoria.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicFileEntityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // Starting from the constructor keeps its defaults for the fields the parcel does not
        // carry: state INIT_STATE, isSelected false and lastModified 0.
        MusicFileEntity entity = new MusicFileEntity();
        entity.path = in.readString();
        entity.displayName = in.readString();
        entity.dateAdded = in.readLong();
        entity.fileTitle = in.readString();
        entity.mediaId = in.readInt();
        entity.size = in.readLong();
        entity.dateModified = in.readLong();

        // -1 stands for a null type.
        int typeOrdinal = in.readInt();

        if (typeOrdinal >= 0) {
            // Ordinal positions tie stored parcels to the current MediaType order; an ordinal past
            // its end would throw here.
            entity.type = MediaType.values()[typeOrdinal];
        }

        entity.fileSize = in.readLong();
        entity.filePath = in.readString();
        entity.fileName = in.readString();
        return entity;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MusicFileEntity[size];
    }

}
