package com.calvoria.music.download;

/**
 * Which queue a download belongs to: the normal one or the one that waits for WiFi. The code is
 * what the downloads table stores.
 */
public enum DownloadType {
	nomal(0),
	wifi(1);

	/**
	 * Stored in the table; renumbering a code would make old rows read back as nomal.
	 */
	public final int code;

	private DownloadType(int code) {
		this.code = code;
	}

	/**
	 * An unknown code gives nomal.
	 */
	public static DownloadType fromCode(int code) {
		for (DownloadType t : values()) {
			if (t.code == code) {
				return t;
			}
		}
		return nomal;
	}
}
