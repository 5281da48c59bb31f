package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Advertiser side SharedPreferences, opened on the context held by AdvertiserSharedData. Without
 * that context nothing is stored and the getters return null.
 */
public class SharedPreferenceManager
{
	private static final String PREFERENCES_NAME = "com.w3i.advertiser";
	private static final String KEY_W3I_DEVICE_ID = "W3iDeviceId";

	private SharedPreferences preferences = null;

	public SharedPreferenceManager()
	{
		Context context = AdvertiserSharedData.getContext();
		if (context != null)
		{
			preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		}
	}

	public void storeW3iDeviceId(String w3iDeviceId)
	{
		if (preferences != null)
		{
			preferences.edit().putString(KEY_W3I_DEVICE_ID, w3iDeviceId).commit();
		}
	}

	public String getW3iDeviceId()
	{
		if (preferences == null) return null;
		return preferences.getString(KEY_W3I_DEVICE_ID, null);
	}
}
