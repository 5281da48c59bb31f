package com.w3i.advertiser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Process-wide singleton that reports the device's network state. It keeps the application
 * context of the first context it is given, until release().
 */
public class NetworkConnectionManager
{
	private static NetworkConnectionManager instance = null;
	private Context context = null;

	private NetworkConnectionManager(Context context)
	{
		this.context = context;
	}

	public static synchronized NetworkConnectionManager getInstance(Context context)
	{
		if (instance == null)
		{
			Context applicationContext = context.getApplicationContext();
			instance = new NetworkConnectionManager(applicationContext != null ? applicationContext : context);
		}
		return instance;
	}

	/*
	 * Returns the existing instance, or creates one from the advertiser's context.
	 */
	public static synchronized NetworkConnectionManager getInstance()
	{
		if (instance == null)
		{
			return getInstance(AdvertiserSharedData.getContext());
		}
		return instance;
	}

	public static synchronized void release()
	{
		instance = null;
	}

	private NetworkInfo getActiveNetworkInfo()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}

	/*
	 * True when there is an active network and it is connected.
	 */
	public boolean isConnected()
	{
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/*
	 * True when the active network is a mobile (cellular) one.
	 */
	public boolean isOnCellular()
	{
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
