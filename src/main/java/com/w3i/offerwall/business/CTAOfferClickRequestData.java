/*
 * Write-only request body: the caller sets the session and both offer ids, then Gson writes them
 * under Session, OfferId and ParentOfferId; an id that was never set goes out as 0.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body sent when a call-to-action offer is clicked.
 */
public class CTAOfferClickRequestData
{
	@SerializedName("Session")
	private Session session;
	@SerializedName("OfferId")
	private long offerId;
	@SerializedName("ParentOfferId")
	private long parentOfferId;

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void setOfferId(long offerId)
	{
		this.offerId = offerId;
	}

	public void setParentOfferId(long parentOfferId)
	{
		this.parentOfferId = parentOfferId;
	}
}
