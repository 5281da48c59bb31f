package com.w3i.advertiser;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.w3i.common.Log;

import java.io.File;

/**
 * Device information read from the Context and android.os.Build. Identifiers the system does not
 * hand out (missing permission, newer Android versions) come back as null.
 */
public class Device
{
	/* MAC address Android reports when the real one is withheld */
	private static final String UNAVAILABLE_MAC_ADDRESS = "02:00:00:00:00:00";

	private Context context = null;

	Device(Context context)
	{
		this.context = context;
	}

	/*
	 * Manufacturer and model, for example "Google Pixel 7".
	 */
	public String getDeviceName()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/*
	 * The device id the server assigned on CreateSession, or null before the first session.
	 */
	public String getW3iDeviceId()
	{
		return new SharedPreferenceManager().getW3iDeviceId();
	}

	/*
	 * The telephony device id (IMEI/MEID), or null when it is not available.
	 */
	public String getAndroidDeviceID()
	{
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) return null;
			return telephonyManager.getDeviceId();
		}
		catch (Exception e)
		{
			Log.e("Device: Telephony device id is not available", e);
			return null;
		}
	}

	public String getAndroidID()
	{
		try
		{
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e)
		{
			Log.e("Device: Android id is not available", e);
			return null;
		}
	}

	/*
	 * The hardware serial number, or null when the system reports it as unknown.
	 */
	public String getAndroidSerialNumber()
	{
		try
		{
			String serial = Build.SERIAL;
			if (serial == null || Build.UNKNOWN.equals(serial)) return null;
			return serial;
		}
		catch (Exception e)
		{
			Log.e("Device: Serial number is not available", e);
			return null;
		}
	}

	/*
	 * The Wi-Fi MAC address, or null when it is not available.
	 */
	public String getWlanMacAddress()
	{
		try
		{
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) return null;
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) return null;
			String macAddress = wifiInfo.getMacAddress();
			if (macAddress == null || UNAVAILABLE_MAC_ADDRESS.equals(macAddress)) return null;
			return macAddress;
		}
		catch (Exception e)
		{
			Log.e("Device: Wi-Fi MAC address is not available", e);
			return null;
		}
	}

	/*
	 * A device counts as hacked (rooted) when an su binary is installed.
	 */
	public boolean isHacked()
	{
		return new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
	}

	/*
	 * Requests built by this class always come from the SDK.
	 */
	public boolean isUsingSdk()
	{
		return true;
	}
}
