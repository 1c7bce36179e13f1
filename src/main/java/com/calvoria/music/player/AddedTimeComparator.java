/*
 * Orders music entities by lastUpdateTime with larger (later) values first: for times 100 and 200
 * it returns 1, so the entity with 200 sorts ahead.
 */
package com.calvoria.music.player;

import com.calvoria.music.entity.MusicEntity;

import java.util.Comparator;

final class AddedTimeComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        final long time1 = ((MusicEntity) o1).lastUpdateTime;
        final long time2 = ((MusicEntity) o2).lastUpdateTime;
        if (time2 - time1 > 0L) {
            return 1;
        }
        if (time2 - time1 < 0L) {
            return -1;
        }
        return 0;
    }
}
