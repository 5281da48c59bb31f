package com.w3i.advertiser;

import android.content.Context;

/**
 * The advertiser side's own copy of the application Context.
 *
 */
public class AdvertiserSharedData
{
	private static volatile Context context = null;

	private AdvertiserSharedData()
	{}

	public static Context getContext()
	{
		return context;
	}

	public static void setContext(Context context)
	{
		AdvertiserSharedData.context = context;
	}

	/*
	 * The advertiser side is initialized once it holds a context.
	 */
	public static boolean isInitialized()
	{
		return context != null;
	}
}
