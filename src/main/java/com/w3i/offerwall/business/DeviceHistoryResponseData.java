package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reward history response filled by Gson. Keys the server leaves out stay null (0 for the
 * count).
 */
public class DeviceHistoryResponseData
{
	@SerializedName("OfferHistories")
	private List<GetOfferHistoryResponseData> offerHistories;
	@SerializedName("TotalOfferCount")
	private int totalOfferCount;

	public List<GetOfferHistoryResponseData> getOfferHistories()
	{
		return offerHistories;
	}

	public int getTotalOfferCount()
	{
		return totalOfferCount;
	}
}
