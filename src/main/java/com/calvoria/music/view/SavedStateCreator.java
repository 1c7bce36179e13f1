/*
 * Parcelable creator for CheckableLinearLayout.SavedState: createFromParcel rebuilds a saved state
 * from a parcel, and newArray returns a typed array of the given size.
 */
package com.calvoria.music.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new CheckableLinearLayout.SavedState(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CheckableLinearLayout.SavedState[size];
	}
}
