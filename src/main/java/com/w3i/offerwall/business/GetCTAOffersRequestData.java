package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the call-to-action offers of a parent offer.
 */
public class GetCTAOffersRequestData
{
	@SerializedName("Session")
	private Session session;
	@SerializedName("OfferId")
	private long offerId;

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void setOfferId(long offerId)
	{
		this.offerId = offerId;
	}
}
