package com.w3i.advertiser;

/**
 * Keeps the publisher session id on the advertiser side.
 *
 */
public class AdvertiserSessionManager
{
	private static volatile long publisherSessionId = -1;

	private AdvertiserSessionManager()
	{}

	/*
	 * Stores the session id created for the publisher.
	 */
	public static void setPublisherSession(long sessionId)
	{
		publisherSessionId = sessionId;
	}
}
