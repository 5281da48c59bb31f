/*
 * Each of the five logging methods checks the one static enabled flag and then forwards to
 * android.util.Log under StringConstants.TAG, so calls made before enableLogging(true), or after
 * enableLogging(false), write nothing.
 */
package com.w3i.common;

/**
 * Wraps android.util.Log with the SDK tag. Nothing is written until logging is enabled through
 * enableLogging(true).
 */
public class Log {

	private static boolean enabled = false;

	private Log() {
	}

	public static void enableLogging(boolean isEnabled) {
		enabled = isEnabled;
	}

	public static void d(String message) {
		if (enabled) {
			// String.valueOf turns a null message into the text "null", so android.util.Log never
			// receives a null message.
			android.util.Log.d(StringConstants.TAG, String.valueOf(message));
		}
	}

	public static void i(String message) {
		if (enabled) {
			android.util.Log.i(StringConstants.TAG, String.valueOf(message));
		}
	}

	public static void w(String message) {
		if (enabled) {
			android.util.Log.w(StringConstants.TAG, String.valueOf(message));
		}
	}

	public static void e(String message) {
		if (enabled) {
			android.util.Log.e(StringConstants.TAG, String.valueOf(message));
		}
	}

	public static void e(String message, Throwable throwable) {
		if (enabled) {
			android.util.Log.e(StringConstants.TAG, String.valueOf(message), throwable);
		}
	}
}
