package com.w3i.offerwall.manager;

/**
 * The index range of the next batch to download: start is the index of the first item asked for,
 * stop is one past the last (stop - start items).
 */
public class DownloadParams
{
	private int start;
	private int stop;

	public DownloadParams(int start, int stop)
	{
		this.start = start;
		this.stop = stop;
	}

	public int getStart()
	{
		return start;
	}

	public int getStop()
	{
		return stop;
	}
}
