/*
 * Process-wide pool that keeps up to four DownloadBuffers for reuse. The singleton is held only
 * through a WeakReference, so the pool and its cached buffers can be garbage collected when no
 * caller holds it; getInstance then builds a fresh one. acquire hands out a pooled buffer or
 * allocates a new one, and recycle returns a buffer with its fill count reset.
 */
package com.calvoria.music.download;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class DownloadBufferPool {

	private static WeakReference instanceRef;
	private LinkedList pool;

	private DownloadBufferPool() {
		pool = new LinkedList();
	}

	public static synchronized DownloadBufferPool getInstance() {
		DownloadBufferPool downloadbufferpool;
		if (instanceRef == null)
			instanceRef = new WeakReference(new DownloadBufferPool());
		downloadbufferpool = (DownloadBufferPool) instanceRef.get();
		if (downloadbufferpool == null) {
			downloadbufferpool = new DownloadBufferPool();
			instanceRef = new WeakReference(downloadbufferpool);
		}
		return downloadbufferpool;
	}

	public final void recycle(DownloadBuffer downloadbuffer) {
		synchronized (this) {
			// When four buffers are already pooled, the returned one is dropped and left to the
			// garbage collector.
			if (pool.size() < 4) {
				downloadbuffer.size = 0;
				pool.add(downloadbuffer);
			}
		}
	}

	public final DownloadBuffer acquire() {
		DownloadBuffer downloadbuffer;
		synchronized (this) {
			downloadbuffer = (DownloadBuffer) pool.poll();
		}
		// An empty pool makes poll return null, and the new allocation happens outside the lock.
		if (downloadbuffer == null)
			downloadbuffer = new DownloadBuffer();
		return downloadbuffer;
	}
}
