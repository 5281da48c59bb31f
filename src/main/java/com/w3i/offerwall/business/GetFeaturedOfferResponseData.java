/*
 * Gson fills the five fields by key, and the getters return them as stored, with no copying or
 * defaults, so a caller checks each result for null before using it. The offer, the message box
 * texts, and the Messages and Violations lists arrive together in one reply.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Featured offer response filled by Gson. Keys the server leaves out stay null.
 */
public class GetFeaturedOfferResponseData
{
	@SerializedName("OfferFull")
	private OfferFull offerFull;
	@SerializedName("MessageBoxTitle")
	private String messageBoxTitle;
	@SerializedName("MessageBoxDescription")
	private String messageBoxDescription;
	@SerializedName("Messages")
	private List<Message> messages;
	@SerializedName("Violations")
	private List<Violation> violations;

	public OfferFull getOfferFull()
	{
		return offerFull;
	}

	public String getMessageBoxTitle()
	{
		return messageBoxTitle;
	}

	public String getMessageBoxDescription()
	{
		return messageBoxDescription;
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
