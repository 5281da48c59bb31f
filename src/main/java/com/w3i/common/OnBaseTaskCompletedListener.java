package com.w3i.common;

/**
 * Listener called when a base task completes.
 *
 */
public interface OnBaseTaskCompletedListener {
    /**
     * Function called when the base task completed event ends.
     * @param whatWasDownloadedFlag a flag for what was downloaded.
     */
    void taskCompleted(int whatWasDownloadedFlag);
}
