/*
 * Averages download speed over recent samples, returning total bytes over total nanoseconds as
 * bytes per second.
 */
package com.calvoria.music.download;

import java.util.LinkedList;

final class SpeedMeter {
	private final int maxSamples = 30;
	private LinkedList<SpeedSample> samples = new LinkedList<SpeedSample>();
	private long totalBytes = 0L;
	private long totalTime = 0L;

	public final int addSample(long time, int bytes) {
		SpeedSample first = null;
		// Once more than 30 samples are held, the oldest is dropped and its object reused, so up
		// to 31 count. Two samples of 50,000 bytes in 500,000,000 ns each give 100,000 bytes/s.
		if (samples.size() > maxSamples) {
			first = samples.removeFirst();
			totalTime -= first.time;
			totalBytes -= first.bytes;
		}
		if (first == null) {
			first = new SpeedSample(time, bytes);
		} else {
			first.time = time;
			first.bytes = bytes;
		}
		samples.addLast(first);
		totalTime += time;
		totalBytes += bytes;

		// bytes per second, with time measured in nanoseconds
		return (int) (totalTime == 0L ? 0 : totalBytes * 1000000000 / totalTime);

	}

	public final void reset() {
		this.totalBytes = 0L;
		this.totalTime = 0L;
		this.samples.clear();
	}
}
