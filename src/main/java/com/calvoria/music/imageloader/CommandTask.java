/*
 * Runs one cache lifecycle command for an ImageLoaderBase off the UI thread, chosen by the integer
 * flag in params[0]; unknown flags do nothing and the result is always null.
 */
package com.calvoria.music.imageloader;

// Runs cache commands in the background
public final class CommandTask extends LoadTaskBase {

	final ImageLoaderBase imageLoader;

	@Override
	protected final Object doInBackground(Object... params) {
		// params[0] must be an Integer; unboxing it in the switch throws NullPointerException on
		// null.
		Integer task = (Integer) params[0];
		switch (task) {
		case ImageLoaderBase.FLAG_CACHE_FLUSH:
			imageLoader.flushCache();
			break;
		case ImageLoaderBase.FLAG_CACHE_INIT:
			imageLoader.openCache();
			break;
		case ImageLoaderBase.FLAG_CACHE_CLOSE:
			imageLoader.closeCache();
			break;
		case ImageLoaderBase.FLAG_CACHE_RELEASE:
			imageLoader.releaseCache();
			break;
		}
		return null;
	}

	protected CommandTask(ImageLoaderBase loader) {
		imageLoader =loader;
	}
}
