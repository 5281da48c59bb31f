/*
 * Request payload recording a click on an offer; Gson writes the session, the offer id and the
 * publisher currency id under the annotated JSON keys.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class SaveOfferClickRequestData
{
	
	@SerializedName("Session")
	private Session session;
	@SerializedName("OfferId")
	private Long offerId;
	@SerializedName("PublisherCurrencyId")
	private String publisherCurrencyId;
	
	public Session getSession()
	{
		return session;
	}
	public void setSession(Session mSession)
	{
		session = mSession;
	}
	public Long getOfferId()
	{
		return offerId;
	}
	public void setOfferId(Long offerId)
	{
		this.offerId = offerId;
	}
	public String getPublisherCurrencyId()
	{
		return publisherCurrencyId;
	}
	public void setPublisherCurrencyId(String publisherCurrencyId)
	{
		this.publisherCurrencyId = publisherCurrencyId;
	}
	

}
