/*
 * Gson fills the four fields from the offer JSON by their annotated keys, and the getters only
 * read them back; a missing OfferId or ParentOfferId reads as 0 rather than null.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * A call-to-action offer shown after a complex video offer.
 */
public class CTAOffer
{
	@SerializedName("OfferId")
	private long offerId;
	@SerializedName("ParentOfferId")
	private long parentOfferId;
	@SerializedName("DisplayName")
	private String displayName;
	@SerializedName("SmallIconUrl")
	private String smallIconUrl;

	public long getOfferId()
	{
		return offerId;
	}

	public long getParentOfferId()
	{
		return parentOfferId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getSmallIconUrl()
	{
		return smallIconUrl;
	}
}
