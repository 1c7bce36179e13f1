package com.calvoria.music.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvoria.music.network.HttpClientFactory;
import com.calvoria.music.storage.ErrorLogger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The download worker. It takes waiting beans from the manager's normal queue until none can start,
 * and moves each one into "<path><cachedKey>.tmp", resuming with a Range request from the stored
 * length, then renames it to "<path><filename>". Progress goes to the handler as what 1, the final
 * state (finished, or failed with its child flags) as what 16. A bean that leaves the queue (pause,
 * delete) stops its transfer without a report; pauseAll holds every transfer on the manager's lock.
 */
final class DownloadWorker extends Thread {

	private final int managerHash;
	private final Context context;

	DownloadWorker(int managerHash, Context context) {
		super("DownloadWorker");
		this.managerHash = managerHash;
		this.context = context;
	}

	@Override
	public final void run() {
		// Runs until the manager is gone or pollNext has no bean to start; the thread then ends.
		while (true) {
			DownloadManager manager = DownloadManager.getInstanceByHash(managerHash);
			if (manager == null) {
				return;
			}
			MulitDownloadBean bean = manager.getQueue().pollNext(DownloadType.nomal);
			if (bean == null) {
				return;
			}
			download(manager, bean);
		}
	}

	/**
	 * A finished transfer reports STATE_FINISH and a cancel reports nothing. Every other exception
	 * sets a child flag and reports STATE_FAILED.
	 */
	private void download(DownloadManager manager, MulitDownloadBean bean) {
		String key = bean.getCachedKey();
		HttpGet get = null;
		DownloadFile file = null;
		boolean done = false;
		// Stays CHILD_EMPTY only on success or cancel, which tells the tail below not to report a
		// failure.
		int flags = ChildFlag.CHILD_EMPTY.bits;
		try {
			// "connecting"
			manager.sendBeanProgress(bean);
			File dir = new File(bean.getPath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File temp = new File(bean.getPath(), key + ".tmp");
			// Resumes from what both the bean and the file hold, e.g. a stored length of 5000 with
			// a 4096-byte temp file sends "bytes=4096-". With no temp file the download starts
			// from 0.
			long start = temp.exists() ? Math.min(bean.getCurrentLength(), temp.length()) : 0L;
			get = new HttpGet(bean.getDownloadUrl());
			if (start > 0) {
				get.setHeader("Range", "bytes=" + start + "-");
			}
			HttpResponse response;
			try {
				response = HttpClientFactory.getHttpClient().execute(get);
			} catch (IOException e) {
				throw new DownloadException(e.toString());
			}
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (status == 200) {
				// the server sent the whole file, so the temp file is written again from the start
				start = 0L;
			} else if (status != 206 || entity == null) {
				throw new DownloadException("HTTP " + status);
			}
			long length = entity.getContentLength();
			// The content length is the remaining bytes, so the total is start plus that, e.g.
			// 4096 + 6000 = 10096. An unknown length (-1) stores 0 until the end.
			bean.setContentLength(length < 0 ? 0L : start + length);
			// Only the remaining bytes are checked, and only when the length is known.
			if (length > 0 && dir.getUsableSpace() < length) {
				throw new DownloadStateException("no space");
			}
			bean.setCurrentLength(start);
			// A pause or delete during the connect stops here, before the bean is marked
			// downloading.
			checkQueued(manager, bean);
			bean.setState(DownloadState.STATE_DOWNING);
			// the size is known now
			manager.sendBeanProgress(bean);
			try {
				file = new DownloadFile(temp, "rw");
				// On a 200 start is 0, so writing begins at the head of the temp file.
				file.seek(start);
			} catch (IOException e) {
				throw new DownloadFileException(e.toString());
			}

			InputStream in;
			try {
				in = entity.getContent();
			} catch (IOException e) {
				throw new DownloadException(e.toString());
			}
			SpeedMeter meter = new SpeedMeter();
			DownloadBuffer buffer = manager.bufferPool.acquire();
			long last = System.nanoTime();
			long lastReport = 0L;
			try {
				while (true) {
					synchronized (manager.lock) {
						// pauseAll sets stopRequested, and every worker parks here between chunks
						// until the flag is cleared and the lock notified.
						while (manager.lock.stopRequested) {
							manager.lock.wait();
						}
					}
					// Checked on every chunk, so a pause or delete takes effect within one read.
					checkQueued(manager, bean);
					try {
						buffer.size = in.read(buffer.buffer);
					} catch (IOException e) {
						throw new DownloadException(e.toString());
					}
					if (buffer.size < 0) {
						break;
					}
					try {
						file.writeChunk(buffer.buffer, buffer.size);
					} catch (IOException e) {
						throw new DownloadFileException(e.toString());
					}
					long now = System.nanoTime();
					bean.setSpeed(meter.addSample(now - last, buffer.size));
					last = now;
					bean.setCurrentLength(bean.getCurrentLength() + buffer.size);
					// At most one progress report every 500 ms (500000000 ns).
					if (now - lastReport > 500000000L) {
						lastReport = now;
						manager.sendBeanProgress(bean);
					}
				}
			} finally {
				// The pooled buffer goes back even when the read or the write throws.
				manager.bufferPool.recycle(buffer);
			}
			if (length < 0) {
				bean.setContentLength(bean.getCurrentLength());
			}
			try {
				// Closed before the rename. Nulling it keeps the finally block from closing it
				// again.
				file.close();
				file = null;
			} catch (IOException e) {
				throw new DownloadFileException(e.toString());
			}
			// A last check for a pause or delete that arrived after the final byte.
			checkQueued(manager, bean);
			File target = new File(bean.getPath(), bean.getFilename());
			// An existing file of the same name is replaced.
			if (target.exists()) {
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new DownloadFileException("rename " + temp);
			}
			// Set before reporting so the finally block does not abort the finished request.
			done = true;
			bean.setSpeed(0);
			// Only reported when updateBean returns a bean.
			if (manager.getQueue().updateBean(DownloadType.nomal, key, DownloadState.STATE_FINISH,
					ChildFlag.CHILD_EMPTY.bits) != null) {
				manager.sendBeanUpdate(bean);
			}
			// so that the local music, which reads the media store, lists the new file
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
			return;
		} catch (DownloadCancelException e) {
			// paused or deleted: the handler has already updated the queue and the database
		} catch (DownloadException e) {
			flags = ChildFlag.CHILD_FAILED_NET_ERR.bits;
		} catch (DownloadStateException e) {
			flags = ChildFlag.CHILD_FAILED_NO_SPACE.bits;
		} catch (DownloadFileException e) {
			flags = ChildFlag.CHILD_FAILED_WRITE_FILE.bits;
		} catch (Exception e) {
			ErrorLogger.e();
			flags = ChildFlag.CHILD_FAILED_NET_ERR.bits;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
			if (!done && get != null) {
				// drops the connection instead of reading the rest of a body nobody wants
				get.abort();
			}
		}
		// After a cancel flags is still CHILD_EMPTY, so nothing is reported.
		if (flags != ChildFlag.CHILD_EMPTY.bits) {
			bean.setSpeed(0);
			if (manager.getQueue().updateBean(DownloadType.nomal, key, DownloadState.STATE_FAILED, flags) != null) {
				manager.sendBeanUpdate(bean);
			}
		}
	}

	/**
	 * Pause and delete take the bean out of the queue (a resume queues a new copy), so the transfer
	 * goes on only while the queue still holds this very bean.
	 */
	private static void checkQueued(DownloadManager manager, MulitDownloadBean bean) {
		// Identity check, not equals: a resumed copy with the same key still cancels this
		// transfer.
		if (manager.getQueue().getBean(bean.getCachedKey()) != bean) {
			throw new DownloadCancelException();
		}
	}
}
