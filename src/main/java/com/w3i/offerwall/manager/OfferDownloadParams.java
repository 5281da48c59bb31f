package com.w3i.offerwall.manager;

import com.w3i.offerwall.enums.SortOrder;

/**
 * The index range of the next batch of offers, with the sort order they are asked for in.
 */
public class OfferDownloadParams extends DownloadParams
{
	private SortOrder sortDirection;

	public OfferDownloadParams(int start, int stop, SortOrder sortDirection)
	{
		super(start, stop);
		this.sortDirection = sortDirection;
	}

	public SortOrder getSortDirection()
	{
		return sortDirection;
	}
}
