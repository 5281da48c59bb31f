package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Device balance response filled by Gson. Keys the server leaves out stay null.
 */
public class GetDeviceBalanceResponseData
{
	@SerializedName("Balances")
	private List<Balance> balances;
	@SerializedName("Messages")
	private List<Message> messages;
	@SerializedName("Violations")
	private List<Violation> violations;

	public List<Balance> getBalances()
	{
		return balances;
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
