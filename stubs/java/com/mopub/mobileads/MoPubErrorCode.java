/*
 * Stand-in for the MoPub ad SDK (com.mopub.mobileads), which can't be had here: the error codes a
 * failed ad load reports.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	/**
	 * Just NO_FILL here; the SDK's enum has many more codes.
	 */
	NO_FILL
}
