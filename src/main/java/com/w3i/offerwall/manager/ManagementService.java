package com.w3i.offerwall.manager;

/**
 * Singleton that holds the per-app managers. Each manager creates itself on first use and
 * registers here; release() lets go of all of them, so the next use starts fresh.
 */
public class ManagementService
{
	private static ManagementService instance = null;

	private SelectedCurrencyManager selectedCurrencyManager = null;
	private PublisherSharedDataManager publisherSharedDataManager = null;
	private HistoryManager historyManager = null;
	private OfferManager offerManager = null;

	private ManagementService()
	{}

	public static synchronized ManagementService getInstance()
	{
		if (instance == null)
		{
			instance = new ManagementService();
		}
		return instance;
	}

	public SelectedCurrencyManager getSelectedCurrencyManager()
	{
		return selectedCurrencyManager;
	}

	public void setSelectedCurrencyManager(SelectedCurrencyManager selectedCurrencyManager)
	{
		this.selectedCurrencyManager = selectedCurrencyManager;
	}

	public PublisherSharedDataManager getPublisherSharedDataManager()
	{
		return publisherSharedDataManager;
	}

	public void setPublisherSharedDataManager(PublisherSharedDataManager publisherSharedDataManager)
	{
		this.publisherSharedDataManager = publisherSharedDataManager;
	}

	public HistoryManager getHistoryManager()
	{
		return historyManager;
	}

	public void setHistoryManager(HistoryManager historyManager)
	{
		this.historyManager = historyManager;
	}

	public OfferManager getOfferManager()
	{
		return offerManager;
	}

	public void setOfferManager(OfferManager offerManager)
	{
		this.offerManager = offerManager;
	}

	/*
	 * Drops every manager and this instance.
	 */
	public void release()
	{
		synchronized (ManagementService.class)
		{
			selectedCurrencyManager = null;
			publisherSharedDataManager = null;
			historyManager = null;
			offerManager = null;

			if (instance == this)
			{
				instance = null;
			}
		}
	}
}
