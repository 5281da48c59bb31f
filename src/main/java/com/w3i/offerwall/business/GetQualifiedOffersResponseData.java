package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Qualified offers response filled by Gson. TotalOfferCount arrives as a String. Keys the
 * server leaves out stay null.
 */
public class GetQualifiedOffersResponseData
{
	@SerializedName("Offers")
	private List<OfferBasic> offers;
	@SerializedName("TotalOfferCount")
	private String totalOfferCount;
	@SerializedName("Messages")
	private List<Message> messages;
	@SerializedName("Violations")
	private List<Violation> violations;

	public List<OfferBasic> getOffers()
	{
		return offers;
	}

	public String getTotalOfferCount()
	{
		return totalOfferCount;
	}

	public List<Message> getMessages()
	{
		return messages;
	}

	public List<Violation> getViolations()
	{
		return violations;
	}
}
