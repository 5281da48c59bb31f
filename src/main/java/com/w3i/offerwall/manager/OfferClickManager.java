package com.w3i.offerwall.manager;

/**
 * Global latch that keeps a second offer click from being handled while one is in progress.
 */
public class OfferClickManager
{
	private static boolean clickDisabled = false;

	public static synchronized boolean isClickDisabled()
	{
		return clickDisabled;
	}

	public static synchronized void disableClick()
	{
		clickDisabled = true;
	}

	public static synchronized void enableClick()
	{
		clickDisabled = false;
	}
}
