package com.w3i.offerwall.util;

import com.w3i.offerwall.manager.SharedPreferenceManager;

/**
 * Handles application lifecycle events (resuming and pausing).
 * <p/>
 * When pausing, the session end time is remembered.
 *
 */
public class SessionLifecycleHandler {

	public void isResuming() {
		// nothing to do on resume
	}

	/**
	 * Stores the pause time as epoch milliseconds in text form for later sessions.
	 */
	public void isPausing() {
		// remember session end time
		String endTimeInMillis = Utilities.getDateTimeUtcAsString();
		SharedPreferenceManager sm = new SharedPreferenceManager();
		sm.storePreviousSessionEndTime(endTimeInMillis);
	}

}
