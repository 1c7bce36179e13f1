/*
 * Finds the device's writable storage volumes and picks a download directory on the one with the
 * most free space. getStorageVolumes fills a map keyed by role names in three passes: the primary
 * external directory, the vold.fstab mount table, and the volume list that StorageManager exposes
 * through reflection. It then drops any volume on which a probe directory cannot be created.
 * isEmulatedVolume decides whether a volume shares the data partition. getDefaultDownloadPath
 * sorts the map's values with AvailableSizeComparator and falls back to other directories when the
 * map is empty.
 */
package com.calvoria.music.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.calvoria.music.application.MusicFinderApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class StorageUtil {

    /**
     * Get default download path: the volume with the most available space,
     * else the external storage directory, else the app's files directory.
     */
    public static String getDefaultDownloadPath() {
        String defaultDownLoadPath = "";
        MusicFinderApplication app = MusicFinderApplication.getInstance();
        // Only the map values are used here; the role keys have no effect on which volume is
        // chosen.
        Collection<ExternalStorageInfo> externalStorageInfoCollection = getStorageVolumes(
                app).values();
        List<ExternalStorageInfo> esInfoList = new ArrayList<ExternalStorageInfo>(
                externalStorageInfoCollection);
        int fileStorageCount = externalStorageInfoCollection.size();
        if (fileStorageCount > 0) {
            // The sort is descending by available space. For example, with 2,000,000 KB and
            // 500,000 KB free, the first volume is chosen and the result is its path plus
            // /MusicFinder/download/.
            Collections.sort(esInfoList, new AvailableSizeComparator());
            if (TextUtils.isEmpty(defaultDownLoadPath)) {
                defaultDownLoadPath = esInfoList.get(0).volumePath
                        + "/MusicFinder/download/";
            }
        } else {
            // With no volumes found, the external storage directory is used, but only while it is
            // mounted.
            if (TextUtils.equals(Environment.getExternalStorageState(),
                    Environment.MEDIA_MOUNTED)) {
                defaultDownLoadPath = Environment.getExternalStorageDirectory()
                        + "/MusicFinder/download/";
            }
        }
        // The last resort is the app's private files directory; every choice ends with a slash.
        if (TextUtils.isEmpty(defaultDownLoadPath)) {
            File filesDir = MusicFinderApplication.getInstance().getFilesDir();
            defaultDownLoadPath = filesDir.getAbsolutePath() + "/";
        }
        return defaultDownLoadPath;
    }

    /**
     * check if a volume is emulated
     */
    private static boolean isEmulatedVolume(ExternalStorageInfo esInfo) {
        boolean isEmulatedVolume = false;
        // Before Honeycomb, every volume counts as not emulated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // a emulatedsdCard's size must equals to /data's size
            File f = Environment.getDataDirectory();
            StatFs statFs = new StatFs(f.getPath());
            // This is the total size of /data in KB. The long casts keep the product from
            // overflowing int: 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes, or
            // 4,000,000 KB.
            long dataTotalSize = ((long) statFs.getBlockSize() * (long) statFs
                    .getBlockCount()) / 1024L;
            // A volume counts as emulated only when the platform reports emulated primary storage
            // and its total size equals that of /data exactly; a difference of even 1 KB makes it
            // a separate volume.
            if (Environment.isExternalStorageEmulated()
                    && esInfo.totalSize == dataTotalSize) {
                isEmulatedVolume = true;
            }
        }
        return isEmulatedVolume;
    }

    /**
     * @Title: getStorageVolumes
     * @Description: Get all storage devices
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map getStorageVolumes(Context context) {
        // Keys are sdCard, emulatedsdCard, externalSdCard or sdCard_N. A later put under an
        // existing key replaces the earlier entry.
        Map volumes = new HashMap();
        String storageVolumePath, externalSdCardVolumePath;
        ExternalStorageInfo esInfo = new ExternalStorageInfo();
        try {
            // legacy method to get the primary storage path
            storageVolumePath = Environment.getExternalStorageDirectory()
                    .getPath();
            // Each size is block size times block count, divided by 1024 to give KB; a primary
            // volume that reports zero total size is left out.
            StatFs statFs = new StatFs(storageVolumePath);
            esInfo.volumePath = storageVolumePath;
            esInfo.totalSize = (((long) statFs.getBlockSize()) * (long) statFs
                    .getBlockCount()) / 1024L;
            esInfo.availableSize = (((long) statFs.getBlockSize()) * (long) statFs
                    .getAvailableBlocks()) / 1024L;
            // Reset before parsing, so only a path found in the mount table is used.
            externalSdCardVolumePath = null;
            if (esInfo.totalSize != 0L) {
                if (isEmulatedVolume(esInfo)) {
                    volumes.put("emulatedsdCard", esInfo);
                } else {
                    volumes.put("sdCard", esInfo);
                }
            }

            // check other file storage device
            File file = new File("/system/etc/vold.fstab");
            if (file.exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(file));
                    String s = "";
                    while ((s = br.readLine()) != null) {
                        // Each dev_mount line is split on single spaces. When its second token is
                        // sdcard2 or ext_card, the third token becomes the mount path, with any ::
                        // removed; the last such line wins.
                        if (s.startsWith("dev_mount")) {
                            String[] tokens = s.split(" ");
                            if (tokens.length >= 3) {
                                if (tokens[1].equals("sdcard2")
                                        || tokens[1].equals("ext_card")) {
                                    externalSdCardVolumePath = tokens[2];
                                    if (externalSdCardVolumePath
                                            .contains("::")) {
                                        externalSdCardVolumePath = externalSdCardVolumePath
                                                .replace("::", "");

                                    }
                                }
                            }
                        }
                    }
                    br.close();
                    // The mount-table volume is measured only when its trimmed path differs from
                    // the primary path. It is added only when it has a nonzero size and is
                    // writable.
                    if ((externalSdCardVolumePath != null)
                            && !(storageVolumePath.trim()
                                    .equals(externalSdCardVolumePath.trim()))) {
                        statFs = new StatFs(externalSdCardVolumePath);
                        esInfo = new ExternalStorageInfo();
                        esInfo.volumePath = externalSdCardVolumePath;
                        esInfo.totalSize = (((long) statFs.getBlockSize()) * (long) statFs
                                .getBlockCount()) / 1024L;
                        esInfo.availableSize = (((long) statFs.getBlockSize()) * (long) statFs
                                .getAvailableBlocks()) / 1024L;

                        file = new File(externalSdCardVolumePath);
                        if (esInfo.totalSize != 0L && file.canWrite()) {
                            externalSdCardVolumePath = "sdcard:"
                                    + externalSdCardVolumePath;
                            ErrorLogger.logWarning();
                            if (isEmulatedVolume(esInfo)) {
                                volumes.put("emulatedsdCard", esInfo);
                            } else {
                                volumes.put("externalSdCard", esInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure here closes the reader and skips the mount-table volume; the
                    // primary volume already in the map stays there.
                    e.printStackTrace();
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e2) {
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the first pass, including StatFs on the primary path, is printed, and
            // the StorageManager pass still runs.
            e.printStackTrace();
        }

        // Only reflection failures and IllegalArgumentException are caught below, so any other
        // runtime exception from this pass reaches the caller.
        try {
            StorageManager storageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by reflection. If it is absent, NoSuchMethodException is
            // caught and the map keeps only what the first pass found.
            Method getVolumePathsMethod = storageManager.getClass()
                    .getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod
                    .invoke(storageManager);
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    String path = paths[i];
                    if (path != null) {
                        StatFs statFs = new StatFs(path);
                        esInfo = new ExternalStorageInfo();
                        esInfo.volumePath = path;
                        esInfo.totalSize = (((long) statFs.getBlockSize()) * (long) statFs
                                .getBlockCount()) / 1024L;
                        esInfo.availableSize = (((long) statFs.getBlockSize()) * (long) statFs
                                .getAvailableBlocks()) / 1024L;
                        File file = new File(path);

                        // A path is skipped when it is not writable, is already stored under
                        // sdCard or externalSdCard, or has zero total size. Paths stored under
                        // emulatedsdCard are not compared, so such a path may be put again under
                        // that key.
                        if (!file.canWrite()) {
                            continue;
                        }
                        if ((volumes.get("sdCard") != null)
                                && ((ExternalStorageInfo) volumes.get("sdCard")).volumePath
                                        .equals(path)) {

                            continue;
                        }
                        if ((volumes.get("externalSdCard") != null)
                                && ((ExternalStorageInfo) volumes
                                        .get("externalSdCard")).volumePath
                                        .equals(path)) {

                            continue;
                        }
                        if (esInfo.totalSize == 0L) {
                            continue;

                        }
                        // The key depends on position in the array: index 0 goes under sdCard and
                        // index 1 under externalSdCard, unless emulated. Later non-emulated paths
                        // are keyed by the current map size, so with two entries the next one is
                        // sdCard_2.
                        if (i == 0) {
                            if (isEmulatedVolume(esInfo)) {
                                volumes.put("emulatedsdCard", esInfo);
                            } else {
                                volumes.put("sdCard", esInfo);
                            }

                        } else if (i == 1) {
                            if (isEmulatedVolume(esInfo)) {
                                volumes.put("emulatedsdCard", esInfo);
                            } else {
                                volumes.put("externalSdCard", esInfo);
                            }

                        } else {
                            
                            if (isEmulatedVolume(esInfo)) {
                                volumes.put("emulatedsdCard", esInfo);
                            } else {
                                volumes.put("sdCard_" + volumes.size(), esInfo);
                            }
                        }
                    }
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // drop the volumes that can't be written to
        List<String> readOnlyVoulemNameList = new ArrayList<String>();
        Iterator<Entry<String, ExternalStorageInfo>> iterator = volumes
                .entrySet().iterator();

        while (iterator.hasNext()) {
            Entry<String, ExternalStorageInfo> entry = iterator.next();
            ExternalStorageInfo esi = entry.getValue();
            // The probe name appends System.nanoTime to /test. If such a path already exists, the
            // volume is kept without being tested.
            File file = new File(esi.volumePath + "/test"
                    + System.nanoTime());
            if (!file.exists()) {

                // A volume whose probe directory cannot be created is marked for removal; a probe
                // that is created is deleted at once.
                if (file.mkdirs()) {
                    file.delete();
                } else {
                    readOnlyVoulemNameList.add(entry.getKey());
                }
            }
        }

        // Removal waits until iteration ends, because removing from the HashMap during iteration,
        // other than through the iterator, would throw ConcurrentModificationException.
        for (int i = 0; i < readOnlyVoulemNameList.size(); i++) {
            volumes.remove(readOnlyVoulemNameList.get(i));
        }

        return volumes;

    }
}
