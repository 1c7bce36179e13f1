/*
 * Reusable 32 KiB byte buffer with a fill count, handed out by DownloadBufferPool.
 */
package com.calvoria.music.download;

final class DownloadBuffer {

	public byte buffer[];
	public int size;

	DownloadBuffer() {
		buffer = new byte[32768];
		size = 0;
	}
}
