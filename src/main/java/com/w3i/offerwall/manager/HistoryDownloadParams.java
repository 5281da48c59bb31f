/*
 * Download parameters for offer history, using the given start and stop with a fixed sort column
 * and sort order.
 */
package com.w3i.offerwall.manager;

public class HistoryDownloadParams extends DownloadParams
{
	public HistoryDownloadParams(int start, int stop)
	{
		super(start, stop);
	}
	
	public HistoryDownloadParams(DownloadParams downloadParams)
	{
		super(downloadParams.getStart(), downloadParams.getStop());
	}

	public int getSortColumn() 
	{
		// Always column 1, whatever range was requested.
		return 1;
	}

	public int getSortOrder() 
	{
		return 1;
	}
}
