package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Response to a call-to-action offer click, filled by Gson.
 */
public class CTAOfferClickResponseData
{
	@SerializedName("RedirectUrl")
	private String redirectUrl;

	public String getRedirectUrl()
	{
		return redirectUrl;
	}
}
