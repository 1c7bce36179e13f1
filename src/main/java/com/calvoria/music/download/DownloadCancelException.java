/*
 * Unchecked exception carrying no message or cause, visible only within this package.
 */
package com.calvoria.music.download;

final class DownloadCancelException extends RuntimeException {

	public DownloadCancelException() {
	}
}
