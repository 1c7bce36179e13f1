/*
 * Orders storage volumes by available space, largest first, so a sorted list has the volume with
 * the most free space at index 0.
 */
package com.calvoria.music.storage;

import java.util.Comparator;

/**
 * @ClassName AvailableSizeComparator
 */
final class AvailableSizeComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        final long availableSize1 = ((ExternalStorageInfo) o1).availableSize;
        final long availableSize2 = ((ExternalStorageInfo) o2).availableSize;

        int result = 0;
        // For example, 500 KB against 200 KB gives -1, so o1 sorts first; equal sizes give 0.
        if (availableSize1 - availableSize2 > 0) {
            result = -1;// 如果o1比o2大，则o1 < o2
        } else if (availableSize1 - availableSize2 < 0) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
    
    
    
    AvailableSizeComparator() {
    	
    }

}
