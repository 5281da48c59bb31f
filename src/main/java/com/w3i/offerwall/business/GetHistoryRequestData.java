/*
 * Write-only request body for a page of reward history: the caller sets the session, the index
 * range and the sort fields, and Gson writes them under the annotated keys. Any int left unset is
 * sent as 0.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a batch of reward history entries.
 */
public class GetHistoryRequestData
{
	@SerializedName("Session")
	private Session session;
	/**
	 * The setters check neither that start is at most stop nor that either is non-negative; the
	 * values go out as given.
	 */
	@SerializedName("OfferIndexStart")
	private int offerIndexStart;
	@SerializedName("OfferIndexStop")
	private int offerIndexStop;
	@SerializedName("SortColumn")
	private int sortColumn;
	@SerializedName("SortDirection")
	private int sortDirection;

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void setOfferIndexStart(int offerIndexStart)
	{
		this.offerIndexStart = offerIndexStart;
	}

	public void setOfferIndexStop(int offerIndexStop)
	{
		this.offerIndexStop = offerIndexStop;
	}

	public void setSortColumn(int sortColumn)
	{
		this.sortColumn = sortColumn;
	}

	public void setSortDirection(int sortDirection)
	{
		this.sortDirection = sortDirection;
	}
}
