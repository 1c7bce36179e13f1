package com.calvoria.music.player;

import com.calvoria.music.entity.MusicEntity;

import java.util.Comparator;

final class AddedTimeComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        final long entity1 = ((MusicEntity) o1).lastUpdateTime;
        final long entity2 = ((MusicEntity) o2).lastUpdateTime;
        if (entity2 - entity1 > 0L) {
            return 1;
        }
        if (entity2 - entity1 < 0L) {
            return -1;
        }
        return 0;
    }
}
