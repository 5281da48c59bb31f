/*
 * Request payload for redeeming a device balance; Gson writes the session and the balance time
 * string under the JSON keys given in each annotation.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class RedeemDeviceBalanceRequestData
{

	@SerializedName("Session")
	private Session session;
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;
	
	public Session getSession()
	{
		return session;
	}
	
	public void setSession(Session session)
	{
		this.session = session;
	}
	
	public String getBalanceDateTime()
	{
		return balanceDateTime;
	}
	
	public void setBalanceDateTime(String balanceDateTime)
	{
		this.balanceDateTime = balanceDateTime;
	}


}
