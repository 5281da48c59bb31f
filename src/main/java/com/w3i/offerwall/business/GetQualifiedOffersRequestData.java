package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for a batch of qualified offers: the index range, the sort order and the
 * category.
 */
public class GetQualifiedOffersRequestData
{
	@SerializedName("Session")
	private Session session;
	@SerializedName("OfferIndexStart")
	private int offerIndexStart;
	@SerializedName("OfferIndexStop")
	private int offerIndexStop;
	@SerializedName("SortOrder")
	private int sortOrder;
	@SerializedName("CategoryId")
	private int categoryId;

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void setGetQualifiedOffersInputs(int offerIndexStart, int offerIndexStop, int sortOrder, int categoryId)
	{
		this.offerIndexStart = offerIndexStart;
		this.offerIndexStop = offerIndexStop;
		this.sortOrder = sortOrder;
		this.categoryId = categoryId;
	}
}
