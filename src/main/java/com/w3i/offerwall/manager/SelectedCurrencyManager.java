/*
 * Holds the list of publisher currencies and the index of the one the user has picked, as a single
 * instance registered in ManagementService. Index and list are set separately, so callers must
 * keep the index inside the list; reads by index throw IndexOutOfBoundsException on an empty list
 * or an index past its end.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.PublisherCurrency;

import java.util.ArrayList;
import java.util.List;

/**
 * This singleton will manage the currently selected currency in the app.
 * 
 *
 */
public class SelectedCurrencyManager 
{
	/**
	 * Keeps its last value when setCurrencies or release changes the list, e.g. index 2 remains
	 * after release empties the list.
	 */
	private int selectedIndex = 0;
	private List<PublisherCurrency> currencies = new ArrayList<PublisherCurrency>();
		
	private SelectedCurrencyManager()
	{}
	
	/*
	 * Retreive the single instance from the ManagementService
	 */
	public static synchronized SelectedCurrencyManager getInstance()
	{
		SelectedCurrencyManager selectedCurrencyManager = ManagementService.getInstance().getSelectedCurrencyManager();
		if(selectedCurrencyManager == null)
		{
			selectedCurrencyManager = new SelectedCurrencyManager();
			ManagementService.getInstance().setSelectedCurrencyManager(selectedCurrencyManager);
		}
		return selectedCurrencyManager;
	}
	
	public void setCurrencies(List<PublisherCurrency> currencies)
	{
		this.currencies = currencies;
	}

	public List<PublisherCurrency> getCurrencies()
	{
		// Returns a copy, so adding to or removing from the result leaves the stored list
		// unchanged.
		return new ArrayList<PublisherCurrency>(currencies);
	}

	public int getSelectedCurrencyIndex()
	{
		return selectedIndex;
	}

	public PublisherCurrency getSelectedCurrency()
	{
		return currencies.get(selectedIndex);
	}
	
	public PublisherCurrency getDefaultCurrency()
	{
		for(PublisherCurrency currency : currencies)
		{
			if(currency.getIsDefault())
			{
				return currency;
			}
		}
		// With no currency marked default the first one is used; an empty list throws here.
		return currencies.get(0);
	}
	
	public int getDefaultCurrencyIndex()
	{
		for(int i = 0; i < currencies.size(); i++)
		{
			if(currencies.get(i).getIsDefault())
			{
				return i;
			}
		}
		return 0;
	}

	public void setSelectedCurrencyIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}
	
	public PublisherCurrency getCurrencyAt(int idx)
	{
		return currencies.get(idx);
	}
	
	public void release()
	{
		currencies.clear();
	}

}
