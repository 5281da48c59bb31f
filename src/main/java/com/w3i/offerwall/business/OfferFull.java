package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * An offer with its full description, as sent for the featured offer.
 */
public class OfferFull extends OfferBasic
{
	@SerializedName("Description")
	private String description;

	public String getDescription()
	{
		return description;
	}
}
