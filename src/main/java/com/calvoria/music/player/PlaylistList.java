package com.calvoria.music.player;

import com.calvoria.music.entity.MusicEntity;

import java.util.ArrayList;

/**
 * Used by the player in the implementation of an ArrayList for storing music entities.
 * Several methods of ArrayList are synchronized so that the list can be used from multiple threads.
 */
final class PlaylistList extends ArrayList {

    /**
     * A synchronized method for inserting a MusicEntity to a specific index.
     */
    private synchronized void insertEntity(final int index, final MusicEntity musicEntity) {
        super.add(index, musicEntity);
    }

    /**
     * A synchronized method for removing a MusicEntity from the list at an index.
     */
    private synchronized MusicEntity removeEntityAt(final int index) {
        return (MusicEntity) super.remove(index);
    }

    /**
     * Calls the synchronized method for inserting music entities.
     */
    @Override
    public void add(final int index, final Object object) {
        // The cast throws ClassCastException for anything that is not a MusicEntity or null.
        this.insertEntity(index, (MusicEntity) object);
    }

    /**
     * Calls the synchronized method for removing music entities from the list.
     */
    @Override
    public Object remove(final int index) {
        return this.removeEntityAt(index);
    }

    /**
     * A synchronized method for locating the index of a MusicEntity object in the list.
     * Iterates through the list of entities until it finds the specified entity.
     */
    @Override
    public synchronized int indexOf(final Object object) {
        // A null or non-MusicEntity argument only matches a null element.
        if (object == null || !(object instanceof MusicEntity)) {
            for (int i = 0; i < size(); ++i) {
                if (get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < size(); ++i) {
                // Entities match when baseHashCode is equal or isEqualTo holds, so a different
                // object for the same song is found.
                if (((MusicEntity) object).baseHashCode() == ((MusicEntity) get(i)).baseHashCode()) {
                    return i;
                }
                if (((MusicEntity) object).isEqualTo((MusicEntity) get(i)))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Synchronized function for determining if a specific MusicEntity is present in the list.
     */
    @Override
    public synchronized boolean contains(final Object object) {
        // Uses isSameSong instead of the indexOf rules, so contains and indexOf can disagree for
        // the same entity.
        final Object[] array = this.toArray();
        if (object != null && object instanceof MusicEntity) {
            try {
                for (int i = 0; i < size(); ++i) {
                    if (((MusicEntity) object).isSameSong((MusicEntity) array[i])) {
                        return true;
                    }
                }
            } catch (final Exception ignored) {
            }
            // Any exception while comparing also ends here and yields false.
            return false;
        }
        return false;
    }

    /**
     * Synchronized method for removing music entities from the list.
     */
    @Override
    public synchronized boolean remove(final Object object) {
        // Removes only the first element that indexOf matches.
        final int index = this.indexOf(object);
        if (index != -1) {
            this.removeEntityAt(index);
            return true;
        }
        return false;
    }

}
