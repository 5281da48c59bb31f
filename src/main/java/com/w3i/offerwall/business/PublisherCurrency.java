/*
 * Holds one currency as Gson reads it from the keys named in the annotations; every field is
 * read-only except the display name, which callers may replace.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * A publisher currency and the amount an offer pays in it.
 */
public class PublisherCurrency
{
	@SerializedName("Id")
	private String id;
	@SerializedName("DisplayName")
	private String displayName;
	/**
	 * A missing IsDefault key leaves this false.
	 */
	@SerializedName("IsDefault")
	private boolean isDefault;
	@SerializedName("Amount")
	private String amount;

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public boolean getIsDefault()
	{
		return isDefault;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}
}
