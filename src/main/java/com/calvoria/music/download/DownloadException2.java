package com.calvoria.music.download;

/**
 * Unchecked, so it may be thrown without being declared.
 */
final class DownloadException2 extends RuntimeException {

	public DownloadException2() {
	}

	public DownloadException2(String s) {
		super(s);
	}
}
