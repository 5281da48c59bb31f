/*
 * Response to an offer click, filled by Gson from the server's JSON: a redirect URL, full and
 * short conversion action messages, video and action URLs, and lists of violations and messages.
 * Every field starts as null, so a key that is missing from the response leaves its getter
 * returning null.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

public class SaveOfferClickResponseData
{
	
	/**
	 * The Java field names differ from the JSON keys, and only the annotation strings decide the
	 * wire format, so renaming a field leaves parsing unchanged but editing a string does not.
	 */
	@SerializedName("RedirectUrl")
	private String redirectURL = null;
	@SerializedName("FullConversionActionMessage")
    private String fullConversionMessage = null;
	@SerializedName("ShortConversionActionMessage")
	private String shortConversionMessage = null;
	@SerializedName("Violations")
	private List<Violation> violations = null;
	@SerializedName("Messages")
	private List<Message> messages = null;
	@SerializedName("VideoUrl")
	private String videoUrl = null;
	@SerializedName("ActionUrl")
	private String actionUrl = null;

	public List<Violation> getViolations()
	{
		return violations;
	}
	public void setViolations(List<Violation> violations)
	{
		this.violations = violations;
	}
	public List<Message> getMessages()
	{
		return messages;
	}
	public void setMessages(List<Message> messages)
	{
		this.messages = messages;
	}
	public String getFullConversionMessage()
	{
		return fullConversionMessage;
	}
	public void setFullConversionMessage(String mFullConversionMessage)
	{
		this.fullConversionMessage = mFullConversionMessage;
	}
	public String getShortConversionMessage()
	{
		return shortConversionMessage;
	}
	public void setShortConversionMessage(String mShortConversionMessage)
	{
		this.shortConversionMessage = mShortConversionMessage;
	}
	public String getRedirectURL()
	{
		return redirectURL;
	}
	public void setRedirectURL(String mRedirectURL)
	{
		redirectURL = mRedirectURL;
	}
	/**
	 * The video and action URLs have getters only, so they are filled just by deserialization.
	 */
	public String getVideoUrl()
	{
		return videoUrl;
	}
	public String getActionUrl()
	{
		return actionUrl;
	}
}
