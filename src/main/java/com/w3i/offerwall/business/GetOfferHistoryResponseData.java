/*
 * Gson fills one entry of the OfferHistories list in DeviceHistoryResponseData, and the getters
 * return the fields untouched. Date stays the raw string and any parsing is left to the caller,
 * while Reward and Status also arrive as text.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One reward history entry. Date is in the .NET form "/Date(1357000000000)/".
 */
public class GetOfferHistoryResponseData
{
	@SerializedName("Id")
	private long id;
	@SerializedName("DisplayName")
	private String displayName;
	@SerializedName("Date")
	private String date;
	@SerializedName("Reward")
	private String reward;
	@SerializedName("Status")
	private String status;

	public long getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getDate()
	{
		return date;
	}

	public String getReward()
	{
		return reward;
	}

	public String getStatus()
	{
		return status;
	}
}
