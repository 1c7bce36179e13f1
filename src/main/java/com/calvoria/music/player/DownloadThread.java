/*
 * Downloads a URL on its own thread into the default download directory. It reports the outcome to
 * a Handler: message 0 after the copy loop finishes, and message 1 on any exception.
 * DownloadHandler reacts by opening the installer or by showing a load-failure toast.
 */
package com.calvoria.music.player;

import android.os.Handler;

import com.calvoria.music.storage.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Used to download the apk for the app.
 */
final class DownloadThread extends Thread {

    /**
     * Attempts to download the apk from the url.
     * Sends the results of the downloading to a handler.
     */
    @Override
    public void run() {
        try {
            final String path = StorageUtil.getDefaultDownloadPath();
            final HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.connect();
            final InputStream inputStream = connection.getInputStream();
            final File downloadPath = new File(path);
            // Creates any missing parent directories before the output file is opened; without
            // this, FileOutputStream fails when the folder is absent.
            if (!downloadPath.exists()) {
                downloadPath.mkdirs();
            }
            final File downloadFile = new File(path, this.fileName);
            final FileOutputStream outputStream = new FileOutputStream(downloadFile);
            final byte[] buffer = new byte[1024];
            while (true) {
                final int count = inputStream.read(buffer);
                // read returns -1 once the stream is exhausted, which ends the copy. Each pass
                // writes only the bytes actually read, so a final partial read of 300 bytes writes
                // just those 300.
                if (count <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
            this.handler.sendEmptyMessage(0);
            outputStream.close();
            inputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            this.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Used to assign the data needed for the apk to be downloaded.
     */
    @SuppressWarnings("WeakerAccess")
    public DownloadThread(final UpdateChecker updateChecker, final String url, final String fileName, final Handler handler) {
        super();
        this.owner = updateChecker;
        this.url = url;
        this.fileName = fileName;
        this.handler = handler;
    }

    private String url;
    private String fileName;
    private Handler handler;
    final UpdateChecker owner;
}
