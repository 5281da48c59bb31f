/*
 * Single callback reporting whether an interstitial download succeeded or failed.
 */
package com.w3i.offerwall.listeners;

public interface OnInterstitialDownloadComplete {
    public void downloadComplete(boolean status);

}
