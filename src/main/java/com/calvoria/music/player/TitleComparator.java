/*
 * Orders entities by name ignoring case, with empty or null names first. Two empty names compare
 * equal, so "" sorts before "abc", and "Abc" ties with "abc".
 */
package com.calvoria.music.player;

import android.text.TextUtils;

import com.calvoria.music.entity.MusicEntity;

import java.util.Comparator;

final class TitleComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        final String title1 = ((MusicEntity) o1).getName();
        if (TextUtils.isEmpty(title1)) {
            return TextUtils.isEmpty(((MusicEntity) o2).getName()) ? 0 : -1;
        }

        final String title2 = ((MusicEntity) o2).getName();
        if (TextUtils.isEmpty(title2)) {
            return 1;
        }
        return title1.compareToIgnoreCase(title2);
    }
}
