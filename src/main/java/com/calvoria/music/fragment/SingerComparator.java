/*
 * Orders MusicCategory items for the singer list by name. Names are compared after lowercasing,
 * trimming and dropping angle brackets, and the owner fragment's resources supply the localized
 * unknown name to recognise.
 */
package com.calvoria.music.fragment;

import android.text.TextUtils;

import com.calvoria.music.R;
import com.calvoria.music.entity.MusicCategory;

import java.util.Comparator;

// Sorts singers by name; empty names first, the "unknown" singer last.
final class SingerComparator implements Comparator {
	final SingerListFragment owner;

	/**
	 * Returns -1 when only the first name is empty, and 0 when both are empty or both are
	 * "unknown".
	 */
	final public int compare(Object a1, Object a2) {
		MusicCategory music = (MusicCategory) a1;
		MusicCategory music2 = (MusicCategory) a2;
		String one = music.getCategoryName();
		// The default of -1 also covers the case where only the second name is the unknown one,
		// which places the first before it.
		int r = TextUtils.isEmpty(music2.getCategoryName()) ? 0 : -1;
		if (!TextUtils.isEmpty(one)) {
			String two = music2.getCategoryName();
			if (TextUtils.isEmpty(two)) {
				r = 1;
			} else {
				// Both sides are normalized the same way, so a name that differs only in case,
				// spacing or angle brackets still matches the unknown string.
				if (TextUtils.equals(owner.activity.getResources()
						.getString(R.string.unknown).toLowerCase().trim()
						.replaceAll("<", "").replaceAll(">", ""), one
						.toLowerCase().trim().replaceAll("<", "").replaceAll(
								">", ""))) {
					// The unknown name sorts after everything except another unknown name.
					r = TextUtils.equals(one.toLowerCase().trim().replaceAll("<", "").replaceAll(">", ""),
							two.toLowerCase().trim().replaceAll("<", "").replaceAll(">", "")) ? 0 : 1;
				} else if (!TextUtils.equals(owner.activity.getResources()
						.getString(R.string.unknown).toLowerCase().trim()
						.replaceAll("<", "").replaceAll(">", ""), two
						.toLowerCase().trim().replaceAll("<", "").replaceAll(
								">", ""))) {
					// Plain case-insensitive order, e.g. "adele" before "Beck".
					r = one.compareToIgnoreCase(two);
				}
			}
		}
		return r;
	}

	SingerComparator(SingerListFragment fragment) {
		owner = fragment;
	}
}
