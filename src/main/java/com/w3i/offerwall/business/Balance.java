package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One currency balance of the device, handed to the host app on redeem.
 */
public class Balance
{
	@SerializedName("CurrencyId")
	private String currencyId;
	@SerializedName("DisplayName")
	private String displayName;
	@SerializedName("Amount")
	private String amount;

	public String getCurrencyId()
	{
		return currencyId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getAmount()
	{
		return amount;
	}
}
