package com.w3i.common;

/**
 * Listener called when a task completed event ends
 *
 */
public interface OnTaskCompletedListener {

    /**
     * Function called when the task completed event ends.
     *
     * @param message response received from the server
     */
    void onTaskCompleted(String message);

}
