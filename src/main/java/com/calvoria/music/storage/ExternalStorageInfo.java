/*
 * Holds one storage volume's mount path and its total and available sizes in kilobytes.
 * StorageUtil fills these fields directly through package access.
 */
package com.calvoria.music.storage;

public final class ExternalStorageInfo {
    /**
     * absolute path of the volume
     */
    String volumePath;

    /**
     * total size(kb)
     */
    long totalSize;

    /**
     * avaiable size(kb)
     */
    long availableSize;

    

    @Override
    public final String toString() {
        return "ExternalStorageInfo [volumePath=" + volumePath
                + ", totalSize=" + totalSize + ", availableSize="
                + availableSize + "]";
    }

    public final String getVolumePath() {
        return volumePath;
    }

    

}
