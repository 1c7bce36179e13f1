/*
 * Runnable that tells an HTTP entity to consume its content and logs an error if that throws; it
 * also keeps the worker that created it.
 */
package com.calvoria.music.download;

import com.calvoria.music.storage.ErrorLogger;

import org.apache.http.HttpEntity;

final class EntityConsumeTask implements Runnable {

	private final HttpEntity entity;
	final DownloadWorker owner;

	EntityConsumeTask(DownloadWorker worker, HttpEntity httpentity) {
		owner = worker;
		entity = httpentity;
	}

	@Override
	public final void run() {
		try {
			entity.consumeContent();
			return;
		} catch (Exception exception) {
			ErrorLogger.error();
		}
	}
}
