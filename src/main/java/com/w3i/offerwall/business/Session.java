package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Session id sent inside every request body and read back from the CreateSession
 * response.
 */
public class Session
{
	@SerializedName("SessionId")
	private long sessionId;

	public long getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(long sessionId)
	{
		this.sessionId = sessionId;
	}
}
