/*
 * Single callback, videoFinished, that signals the end of video playback.
 */
package com.w3i.offerwall.listeners;

public interface OnVideoStartedListener {
	void videoFinished();
}
