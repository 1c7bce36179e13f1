/*
 * Unchecked exception, visible only inside this package, with an optional message.
 */
package com.calvoria.music.download;

final class DownloadException extends RuntimeException {

    public DownloadException() {
        super();
    }

    public DownloadException(String message) {
        super(message);
    }
}
