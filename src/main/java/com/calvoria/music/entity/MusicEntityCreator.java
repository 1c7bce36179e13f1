/*
 * Rebuilds MusicEntity objects from a Parcel through the Parcel constructor and makes arrays of
 * that type.
 */
package com.calvoria.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MusicEntityCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new MusicEntity(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new MusicEntity[size];
	}
}
