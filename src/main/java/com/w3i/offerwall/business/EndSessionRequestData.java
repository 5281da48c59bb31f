package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that ends a session. Unlike the other requests it carries the raw session id,
 * not a Session object.
 */
public class EndSessionRequestData
{
	@SerializedName("SessionId")
	private long sessionId;

	public void setSessionID(long sessionId)
	{
		this.sessionId = sessionId;
	}
}
