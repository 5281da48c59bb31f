/*
 * A write-only holder that Gson turns into the CreateSession JSON; each setter fills one field,
 * and nothing is read back. Fields never set keep their Java defaults, so Gson sends false for the
 * booleans and 0 for the ids, while by default it leaves out null strings and lists.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body that creates a session: device details, the app and the previous session.
 */
public class CreateSessionRequestData
{
	/**
	 * Typed as List<Object> so it can take the Udid entries from
	 * JsonRequestManager.generateUdidJsonCollection, which adds one entry per non-empty
	 * identifier; when no identifier is available, that list is empty rather than null.
	 */
	@SerializedName("Udids")
	private List<Object> udids;
	@SerializedName("DeviceGenerationInfo")
	private String deviceGenerationInfo;
	@SerializedName("OsVersion")
	private String osVersion;
	@SerializedName("IsOnCellular")
	private boolean onCellular;
	/**
	 * setHacked takes a boolean such as Device.isHacked, which is true when an su binary exists
	 * under /system/xbin or /system/bin.
	 */
	@SerializedName("IsHacked")
	private boolean hacked;
	@SerializedName("IsUsingSdk")
	private boolean usingSDK;
	@SerializedName("PublisherSdkVersion")
	private String publisherSDKVersion;
	@SerializedName("AppId")
	private long appId;
	@SerializedName("PublisherUserId")
	private String publisherUserId;
	@SerializedName("PreviousSessionId")
	private long previousSessionId;
	@SerializedName("PreviousSessionEndTime")
	private String previousSessionEndTime;

	public void setUdids(List<Object> udids)
	{
		this.udids = udids;
	}

	public void setDeviceGenerationInfo(String deviceGenerationInfo)
	{
		this.deviceGenerationInfo = deviceGenerationInfo;
	}

	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	public void setOnCellular(boolean onCellular)
	{
		this.onCellular = onCellular;
	}

	public void setHacked(boolean hacked)
	{
		this.hacked = hacked;
	}

	public void setUsingSDK(boolean usingSDK)
	{
		this.usingSDK = usingSDK;
	}

	public void setPublisherSDKVersion(String publisherSDKVersion)
	{
		this.publisherSDKVersion = publisherSDKVersion;
	}

	public void setAppId(long appId)
	{
		this.appId = appId;
	}

	public void setPublisherUserId(String publisherUserId)
	{
		this.publisherUserId = publisherUserId;
	}

	public void setPreviousSessionId(long previousSessionId)
	{
		this.previousSessionId = previousSessionId;
	}

	public void setPreviousSessionEndTime(String previousSessionEndTime)
	{
		this.previousSessionEndTime = previousSessionEndTime;
	}
}
