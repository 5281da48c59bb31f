package com.w3i.offerwall.manager;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.util.Utilities;

/**
 * This class will handle session communication with the W3i server.
 *
 */
public class SessionManager 
{
	/**
	 * Null means no session. The field is static, so one session is shared across the process.
	 */
	private static SessionResponseData sessionResponse;
	/* The token used when a session id is not available */
	public static final long NO_PREVIOUS_SESSION_ID = -1;
	
	private SessionManager()
	{}
	
	/*
	 * Returns the session ID
	 */
	public static long getSessionId()
	{
		// Returns -1 when no session is held, the same value as NO_PREVIOUS_SESSION_ID.
		long returnObject = -1L;
		
		if (sessionResponse != null) returnObject = sessionResponse.getSessionId();
		
		return returnObject;
	}
	
	/*
	 * Determines if the device has a previous session ID stored in shared preferences
	 */
	public static boolean hasPreviousSessionId()
	{
		long previousSessionId = getPreviousSessionId();
		
		// Only -1 counts as "none"; a stored 0 is reported as a previous session.
		if (previousSessionId == NO_PREVIOUS_SESSION_ID)
		{
			return false;
		}
		return true;
	}
	
	/*
	 * Loads the previous session ID from shared preferences and returns it.
	 */
	public static long getPreviousSessionId()
	{
		return new SharedPreferenceManager().getPreviousSessionId();
	}
	
	/*
	 * Returns the active session response object.
	 */
	public static SessionResponseData getSessionResponse()
	{
		return sessionResponse;
	}

	/*
	 * Sets the session response object.
	 */
	public static void setSessionResponse(SessionResponseData sessionResponse)
	{
		SessionManager.sessionResponse = sessionResponse;
	}
	
	/*
	 * Returns true if the active session response object exists.
	 */
	public static boolean hasSession()
	{
		boolean returnObject = false;
		if (sessionResponse != null) returnObject = true;
		return returnObject;
	}
	
	/*
	 * Clear the data from the session response object.
	 */
	public static void clearSession()
	{
		sessionResponse = null;
	}
	
	/*
	 * Sends the create session request to the server without a listener.
	 */
	public static void createSession()
	{
		createSession(null);
	}
	
	/*
	 * Sends the create session request to the server. This does not block but provides feedback to 
	 * the passed W3iSessionListener.
	 */
	public static void createSession(final W3iSessionListener listener)
	{
		ServerRequestManager.getInstance().createSession(new OnTaskCompletedListener()
		{
			@Override
			public void onTaskCompleted(String result)
			{					
				// sessionResponse is read when the task completes, so the listener sees whatever
				// session is held at that moment. With none it gets false, false and 0.
				if(listener != null)
				{
					if(sessionResponse != null)
					{
						listener.createSessionCompleted(hasSession(), sessionResponse.isOfferwallEnabled(), getSessionId());
					}
					else
					{
						listener.createSessionCompleted(false, false, 0);
					}
				}
			}
		});
	}
	
	/*
	 * Sends the end session request to the server. This does not block or provide feedback.
	 * This also stores the current session ID in shared preferences as the previous session ID.
	 */
	public static void endSession()
	{
		// Remember the current session as the previous session
		if (SharedPreferenceManager.isInitialized() && sessionResponse != null && sessionResponse.getSessionId() > 0)
		{
			// Only a positive ID is remembered, and only if SharedPreferenceManager is
			// initialized. The end request below is sent either way.
			Log.d("SessionManager: Storing current session in SharedPreferneces as previous session");
			SharedPreferenceManager spm = new SharedPreferenceManager();
			spm.storePreviousSessionId(sessionResponse.getSessionId());
			spm.storePreviousSessionEndTime(Utilities.getDateTimeUtcAsString());
		}
		ServerRequestManager.getInstance().endSession();
	}
}
