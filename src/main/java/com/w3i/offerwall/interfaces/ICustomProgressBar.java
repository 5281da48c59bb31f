package com.w3i.offerwall.interfaces;

import android.graphics.drawable.Drawable;

/**
 * Progress bar with two tracks, one for played progress and one for buffered progress. Each track
 * can be set as an absolute position or as a float percentage, and setMax sets the scale for
 * positions. Drawables are set per layer: background, buffer, progress, empty and tick.
 */
public interface ICustomProgressBar {

    /**
     * set the progress of the progressbar
     *
     * @param position
     */
    public void setPosition(int position);

    /**
     * set the percentage progress of the progressbar
     *
     * @param progress
     */
    public void setProgress(float progress);

    /**
     * set the buffer progress of the progressbar slider
     *
     * @param position
     */
    public void setBufferPosition(int position);

    /**
     * set the percentage buffer progress of the progressbar
     *
     * @param progress
     */
    public void setBufferProgress(float progress);

    /**
     * set the background Drawable
     *
     * @param d
     */
    public void setBackgroundDrawable(Drawable d);

    /**
     * set the buffer Drawable
     *
     * @param d
     */
    public void setBufferDrawable(Drawable d);

    /**
     * set the Progress Drawable
     *
     * @param d
     */
    public void setProgressDrawable(Drawable d);

    /**
     * set the Empty Drawable
     *
     * @param mEmptyDrawable
     */
    public void setEmptyDrawable(Drawable mEmptyDrawable);

    /**
     * set the Tick Drawable
     *
     * @param d
     */
    public void setTickDrawable(Drawable d);

    /**
     * get the current position of the progress
     */
    public int getCurrentPosition();

    /**
     * get the buffer Progress
     */
    public int getBufferedPosition();

    /**
     * set the Max Duration
     *
     * @param time
     */
    public void setMax(int time);

    /**
     * get the Max Duration
     */
    public int getMax();
}
