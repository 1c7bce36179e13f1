/*
 * Orders music entities by getExtraInt1 with larger values first. The int values are widened to
 * long and only the sign of the difference is returned, so 180 against 240 gives 1.
 */
package com.calvoria.music.player;

import com.calvoria.music.entity.MusicEntity;

import java.util.Comparator;

final class DurationComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        final long duration1 = ((MusicEntity) o1).getExtraInt1();
        final long duration2 = ((MusicEntity) o2).getExtraInt1();
        if (duration2 - duration1 > 0L) {
            return 1;
        } else if (duration2 - duration1 < 0L) {
            return -1;
        }
        return 0;
    }
}
