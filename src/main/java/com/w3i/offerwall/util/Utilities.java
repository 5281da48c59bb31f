package com.w3i.offerwall.util;

/**
 * Class offers a set of utility methods.
 * 
 *
 */
public class Utilities {

	/**
	 * Provides the current system time as milliseconds since the epoch (UTC).
	 * 
	 * @return The current time in milliseconds as string
	 */
	public static String getDateTimeUtcAsString() {
		// Appending "" yields the decimal digits of the long, for example 1500 becomes "1500".
		return System.currentTimeMillis() + "";
	}

}
