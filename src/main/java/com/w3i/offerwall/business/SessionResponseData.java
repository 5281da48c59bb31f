/*
 * Response to starting a session, read by Gson: the session, the device id, lists of violations,
 * messages and log items, and a flag for whether the offerwall is enabled. The session id
 * accessors hide the nested Session, creating it on write and reporting 0 when it is absent.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.LogItem;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

public class SessionResponseData
{

	@SerializedName("Session")
	private Session session;
	@SerializedName("W3iDeviceId")
	private String deviceId;
	@SerializedName("Violations")
	private List<Violation> violations = null;
	@SerializedName("Messages")
	private List<Message> messages = null;
	@SerializedName("Log")
	private List<LogItem> log = null;
	/**
	 * Boxed so that an absent key stays null instead of failing or defaulting silently.
	 */
	@SerializedName("IsAfppOfferwallEnabled")
	private Boolean offerwallEnabled;

	public boolean isOfferwallEnabled()
	{
		// A response without the key reads as not enabled.
		return Boolean.TRUE.equals(offerwallEnabled);
	}

	/**
	 * Takes a primitive, so after this call the field is never null.
	 */
	public void setOfferwallEnabled(boolean mOfferwallEnabled)
	{
		offerwallEnabled = mOfferwallEnabled;
	}

	public List<LogItem> getLog()
	{
		return log;
	}
	
	public void setLog(List<LogItem> log)
	{
		this.log = log;
	}
	
	public void setSession(Session session)
	{
		this.session = session;
	}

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

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String mDeviceId)
	{
		deviceId = mDeviceId;
	}
	
	/**
	 * Creates the Session lazily so an id can be set on a response that arrived without one.
	 */
	public void setSessionId(long id)
	{
		if (session == null)
		{
			session = new Session();
		}
		
		session.setSessionId(id);
	}
	
	/**
	 * A missing session also yields 0, so 0 cannot tell "no session" apart from a session whose id
	 * is 0.
	 */
	public long getSessionId()
	{
		if (session == null)
		{
			return 0;
		}
		
		return session.getSessionId();
	}
	
	public Session getSession()
	{
		return session;
	}
}
