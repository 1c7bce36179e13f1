package com.calvoria.music.download;

final class DownloadBuffer {

	public byte buffer[];
	public int size;

	private DownloadBuffer() {
		// Every buffer holds 32 KB; size counts the bytes in use.
		buffer = new byte[32768];
		size = 0;
	}

	DownloadBuffer(byte byte0) {
		this();
	}
}
