/*
 * RandomAccessFile whose writeChunk writes the first length bytes of a buffer at the current file
 * pointer and moves the pointer past them.
 */
package com.calvoria.music.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DownloadFile extends RandomAccessFile {

    public DownloadFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    /**
     * length must lie between 0 and chunk.length, or write throws IndexOutOfBoundsException.
     */
    public final void writeChunk(byte chunk[], int length) throws IOException {
        super.write(chunk, 0, length);
    }
}
