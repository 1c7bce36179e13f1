/*
 * Unchecked signal of a local file failure; the worker records it as a write-file failure.
 */
package com.calvoria.music.download;

final class DownloadFileException extends RuntimeException {

	public DownloadFileException() {
	}

	public DownloadFileException(String s) {
		super(s);
	}
}
