/*
 * Parcelable creator that rebuilds MulitDownloadBean objects from a Parcel and allocates typed
 * arrays of them during unparceling.
 */
package com.calvoria.music.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadBeanCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		
		return new MulitDownloadBean(parcel);
	}

	@Override
	public final Object[] newArray(int i) {
		return new MulitDownloadBean[i];
	}

	DownloadBeanCreator() {
	}
}
