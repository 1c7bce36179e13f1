package com.calvoria.music.download;

/**
 * State of a download. The values sit in the high 16 bits, one 0x10000 step apart, so the
 * ChildFlag bits can share the low 16 bits (see MulitDownloadBean.setStateWithFlags and
 * getStateCode) and a stored state with any flags still lies in [value, value + 0x10000).
 */
public enum DownloadState {
	/**
	 * Value 0, so a raw value that holds only flag bits reads back as STATE_INIT.
	 */
	STATE_INIT(0x00000),
	STATE_WAITING(0x10000),
	STATE_PREPARE(0x20000),
	STATE_DOWNING(0x30000),
	STATE_PAUSE(0x40000),
	STATE_FINISH(0x50000),
	STATE_FAILED(0x60000);

	public final int value;

	private DownloadState(int value) {
		this.value = value;
	}

	/**
	 * Ignores the child flags in the low 16 bits; an unknown value gives STATE_INIT.
	 */
	public static DownloadState fromValue(int raw) {
		// Clearing the low 16 bits drops any child flags, e.g. 0x60000 plus flag bits gives
		// 0x60000, which is STATE_FAILED.
		int state = raw & 0xffff0000;
		for (DownloadState s : values()) {
			if (s.value == state) {
				return s;
			}
		}
		return STATE_INIT;
	}
}
