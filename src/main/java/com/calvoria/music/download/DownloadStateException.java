/*
 * Unchecked exception, package-private, that may carry a message string.
 */
package com.calvoria.music.download;

final class DownloadStateException extends RuntimeException {

	public DownloadStateException() {
	}

	public DownloadStateException(String s) {
		super(s);
	}
}
