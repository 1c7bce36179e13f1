package com.calvoria.music.stats;

/**
 * Stand-in for the usage-analytics service the app reported to (its SDK can't be had): every call
 * is accepted and nothing is recorded or sent.
 */
public final class Analytics {

	/**
	 * The single shared instance. It holds no state, since every method is an empty static.
	 */
	private static final Analytics INSTANCE = new Analytics();

	private Analytics() {
	}

	public static Analytics getInstance() {
		return INSTANCE;
	}

	public static void init() {
	}

	public static void start() {
	}

	public static void setup() {
	}

	public static void prepare() {
	}

	public static void onActivityStart() {
	}

	public static void onActivityStop() {
	}

	public static void onEvent(String event) {
	}

	public static void logEvent(String event) {
	}
}
