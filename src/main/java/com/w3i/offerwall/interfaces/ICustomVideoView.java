package com.w3i.offerwall.interfaces;

import android.view.View;

/**
 * Video player view with its own close button. Positions and durations are in milliseconds, as the
 * seekTo and getCurrentPosition docs state.
 */
public interface ICustomVideoView {

    /**
     * Starts the video
     */
    public void start();

    /**
     * stops the video playback
     */
    public void stopPlayback();

    /**
     * Sets the full URL source of the video file
     *
     * @param src
     */
    public void setVideoSource(String src);

    /**
     * Sets the listener which gets notified when the user presses the close button
     *
     * @param listener
     */
    public void setOnCloseListener(View.OnClickListener listener);

    /**
     * Determines whether the video is being played
     *
     * @return boolean value
     */
    public boolean isPlaying();

    /**
     * Go to specified duration
     *
     * @param milisec
     */
    public void seekTo(int milisec);

    /**
     * Gets the total duration of the Video
     *
     * @return integer value
     */
    public int getDuration();

    /**
     * gets the current position of the playback in miliseconds
     */
    public int getCurrentPosition();

    /**
     * Pairs with start and stopPlayback. Call it once the view is no longer needed.
     */
    public void release();
}
