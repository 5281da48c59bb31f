package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Call-to-action offers response filled by Gson. The list stays null when the server omits it.
 */
public class GetCTAOffersResponseData
{
	@SerializedName("Offers")
	private List<CTAOffer> offers;

	public List<CTAOffer> getOffers()
	{
		return offers;
	}
}
