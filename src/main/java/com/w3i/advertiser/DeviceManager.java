package com.w3i.advertiser;

import android.content.Context;

/**
 * Hands out {@link Device} objects for a Context.
 *
 */
public class DeviceManager
{
	private DeviceManager()
	{}

	public static Device getDeviceInstance(Context context)
	{
		return new Device(context);
	}
}
