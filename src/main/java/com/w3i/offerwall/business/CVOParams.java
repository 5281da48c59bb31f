package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Complex video offer parameters, read with Gson from the JSON that follows "complexvideo://".
 */
public class CVOParams
{
	@SerializedName("VideoUrl")
	private String videoUrl;
	@SerializedName("ActionUrl")
	private String actionUrl;
	@SerializedName("SelectedCurrencyId")
	private String selectedCurrencyId;
	@SerializedName("OfferId")
	private long offerId;

	public String getVideoUrl()
	{
		return videoUrl;
	}

	public String getActionUrl()
	{
		return actionUrl;
	}

	public String getSelectedCurrencyId()
	{
		return selectedCurrencyId;
	}

	public long getOfferId()
	{
		return offerId;
	}

	/**
	 * True when both urls and the currency id are non-empty and the offer id is positive.
	 */
	public boolean isComplete()
	{
		return videoUrl != null && videoUrl.length() > 0
				&& actionUrl != null && actionUrl.length() > 0
				&& selectedCurrencyId != null && selectedCurrencyId.length() > 0
				&& offerId > 0;
	}
}
