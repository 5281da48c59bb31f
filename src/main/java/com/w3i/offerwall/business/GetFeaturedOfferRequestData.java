package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the featured offer.
 */
public class GetFeaturedOfferRequestData
{
	@SerializedName("Session")
	private Session session;

	public void setSession(Session session)
	{
		this.session = session;
	}
}
