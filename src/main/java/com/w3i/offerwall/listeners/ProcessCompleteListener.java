/*
 * Two-way completion callback, onSuccess or onFailure, with no result data.
 */
package com.w3i.offerwall.listeners;

public interface ProcessCompleteListener {
    public void onSuccess();
    public void onFailure();

}
