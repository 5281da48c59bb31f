package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An offer as listed in the offerwall. The selected currency index is client state and is
 * not part of the JSON.
 */
public class OfferBasic
{
	@SerializedName("Id")
	private long id;
	@SerializedName("DisplayName")
	private String displayName;
	@SerializedName("ShortConversionActionMessage")
	private String shortConversionActionMessage;
	@SerializedName("FullConversionActionMessage")
	private String fullConversionActionMessage;
	@SerializedName("PurchasePrice")
	private String purchasePrice;
	@SerializedName("SmallIconUrl")
	private String smallIconUrl;
	@SerializedName("PublisherCurrencies")
	private List<PublisherCurrency> publisherCurrencies;
	/**
	 * Index into PublisherCurrencies chosen on the client; transient, so Gson neither reads nor
	 * writes it.
	 */
	private transient int selectedCurrencyIndex = 0;

	public long getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getShortConversionActionMessage()
	{
		return shortConversionActionMessage;
	}

	public String getFullConversionActionMessage()
	{
		return fullConversionActionMessage;
	}

	public String getPurchasePrice()
	{
		return purchasePrice;
	}

	public String getSmallIconUrl()
	{
		return smallIconUrl;
	}

	public List<PublisherCurrency> getPublisherCurrencies()
	{
		return publisherCurrencies;
	}

	public void setSelectedCurrencyIndex(int selectedCurrencyIndex)
	{
		this.selectedCurrencyIndex = selectedCurrencyIndex;
	}

	/**
	 * The currency at the selected index, or null when there is none at that index.
	 */
	public PublisherCurrency getSelectedCurrency()
	{
		if (publisherCurrencies == null || selectedCurrencyIndex < 0 || selectedCurrencyIndex >= publisherCurrencies.size())
		{
			return null;
		}
		return publisherCurrencies.get(selectedCurrencyIndex);
	}

	/**
	 * Selects the currency flagged default, or the first one when none is, and returns its index.
	 */
	public int selectDefaultCurrency()
	{
		selectedCurrencyIndex = 0;
		if (publisherCurrencies != null)
		{
			for (int i = 0; i < publisherCurrencies.size(); i++)
			{
				if (publisherCurrencies.get(i).getIsDefault())
				{
					selectedCurrencyIndex = i;
					break;
				}
			}
		}
		return selectedCurrencyIndex;
	}
}
