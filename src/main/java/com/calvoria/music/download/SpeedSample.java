/*
 * Mutable pair of elapsed time and byte count for one speed sample.
 */
package com.calvoria.music.download;

final class SpeedSample {
	public long time;
	public int bytes;

	public SpeedSample(long t, int b) {
		this.time = t;
		this.bytes = b;
	}
}
