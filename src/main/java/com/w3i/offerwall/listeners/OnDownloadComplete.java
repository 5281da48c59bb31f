/*
 * Completion callback that receives the URL and its downloaded result as an untyped Object.
 */
package com.w3i.offerwall.listeners;

public interface OnDownloadComplete {
    public void setOnDownloadComplete(String url, Object object);
}
