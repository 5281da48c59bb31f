package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Response to a balance redemption, filled by Gson. Keys the server leaves out stay null.
 */
public class RedeemDeviceBalanceResponseData
{
	@SerializedName("ReceiptId")
	private String receiptId;
	@SerializedName("Messages")
	private List<Message> messages;
	@SerializedName("Violations")
	private List<Violation> violations;

	public String getReceiptId()
	{
		return receiptId;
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
