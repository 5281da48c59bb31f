/*
 * Reports whether session creation succeeded, whether it came from disk, and the session id.
 */
package com.w3i.offerwall.listeners;

public interface W3iSessionListener {

	void createSessionCompleted(boolean isSuccessful, boolean fromDisk, long sessionId);

}
