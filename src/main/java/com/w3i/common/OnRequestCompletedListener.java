package com.w3i.common;

/**
 * Listener that can be set on {@link Request},
 * called when the request completed event ends.
 *
 */
public interface OnRequestCompletedListener {
    /**
     * Function called by {@link Request} when the request completed event ends.
     * @param status <b>true</b> if the request was completed successfully, <b>false</b> otherwise.
     * @param response the response to the request.
     */
    void requestCompleted(boolean status, Response response);
}
