package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the device balance; Gson writes each field under its annotated key.
 */
public class GetDeviceBalanceRequestData
{
	@SerializedName("Session")
	private Session session;
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;
	@SerializedName("PreviousBalanceDateTime")
	private String previousBalanceDateTime;

	public void setSession(Session session)
	{
		this.session = session;
	}

	public void setBalanceDateTime(String balanceDateTime)
	{
		this.balanceDateTime = balanceDateTime;
	}

	public void setPreviousBalanceDateTime(String previousBalanceDateTime)
	{
		this.previousBalanceDateTime = previousBalanceDateTime;
	}
}
