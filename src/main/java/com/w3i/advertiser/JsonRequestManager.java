package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON request builders. Holds the {@link Device} the requests describe.
 *
 */
public class JsonRequestManager
{
	private Device device = null;

	public JsonRequestManager(Device device)
	{
		this.device = device;
	}

	public Device getDevice()
	{
		return device;
	}

	/*
	 * One entry per device identifier that is available: Android id, serial number and Wi-Fi MAC
	 * address. Gson writes each entry as {"Type": ..., "Value": ...}.
	 */
	public List<Object> generateUdidJsonCollection()
	{
		List<Object> udids = new ArrayList<Object>();
		addUdid(udids, Udid.TYPE_ANDROID_ID, device.getAndroidID());
		addUdid(udids, Udid.TYPE_SERIAL_NUMBER, device.getAndroidSerialNumber());
		addUdid(udids, Udid.TYPE_MAC_ADDRESS, device.getWlanMacAddress());
		return udids;
	}

	private static void addUdid(List<Object> udids, String type, String value)
	{
		if (value != null && value.length() > 0)
		{
			udids.add(new Udid(type, value));
		}
	}

	/**
	 * A single device identifier as sent to the server.
	 */
	public static class Udid
	{
		public static final String TYPE_ANDROID_ID = "AndroidId";
		public static final String TYPE_SERIAL_NUMBER = "SerialNumber";
		public static final String TYPE_MAC_ADDRESS = "MacAddress";

		@SerializedName("Type")
		private String type;
		@SerializedName("Value")
		private String value;

		public Udid(String type, String value)
		{
			this.type = type;
			this.value = value;
		}
	}
}
