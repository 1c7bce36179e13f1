package com.calvoria.music.storage;

/**
 * Error/debug logging hooks. The calls carry no arguments (they were stripped from the build), so
 * there is nothing to record: every method is a no-op.
 */
public final class ErrorLogger {

	/**
	 * Not instantiable. Callers may call the static methods anywhere, and nothing is written or
	 * thrown.
	 */
	private ErrorLogger() {
	}

	public static void debug() {
	}

	public static void e() {
	}

	public static void error() {
	}

	public static void log() {
	}

	public static void logDebug() {
	}

	public static void logError() {
	}

	public static void logException() {
	}

	public static void logMessage() {
	}

	public static void logRemoteError() {
	}

	public static void logWarning() {
	}

	public static void trace() {
	}
}
