/*
 * Holds downloaded offer history entries in pages of 20, skipping any entry whose id is already
 * held. The single instance lives in ManagementService, not in a static field here. History
 * requests reuse the base paging range but with a fixed sort order. calculateDate turns a server
 * date string into a short date for display.
 */
package com.w3i.offerwall.manager;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;

import java.util.Date;

public class HistoryManager extends ItemManager<GetOfferHistoryResponseData>
{
	//==============================
	// Constructors
	//==============================
	private HistoryManager()
	{
		// All three limits start at 20, one batch.
		super.setBatchSize(20);
		super.setOriginalMax(20);
		super.setMaxItemsAvailable(20);
	}

	//==============================
	// Public Methods
	//==============================
	public static synchronized HistoryManager getInstance() 
	{
		// Looks up the instance in ManagementService and creates and registers one if none is
		// there yet.
		HistoryManager historyManager = ManagementService.getInstance().getHistoryManager();

		if(historyManager == null)
		{
			historyManager = new HistoryManager();
			ManagementService.getInstance().setHistoryManager(historyManager);
		}

		return historyManager;
	}
	
	public int count()
	{
		return super.size();
	}
		
	@Override
	public void add(GetOfferHistoryResponseData item) 
	{
		// Duplicates are checked by id with a linear scan, so each add costs time proportional to
		// the number of held items.
		if(!contains(item))
		{
			super.add(item);
		}
	}
	
	private boolean contains(GetOfferHistoryResponseData entry)
	{
		for (GetOfferHistoryResponseData item : this.getItems()) 
		{
			if(item.getId() == entry.getId())
			{
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public HistoryDownloadParams getDownloadParams()
	{
		// Wraps the base range so that history requests carry HistoryDownloadParams' fixed sort
		// values.
		return new HistoryDownloadParams(super.getDownloadParams());
	}
	
	public static String calculateDate(String dateString) {
		String mCalculatedDate = "";
		try {
			// Extract the millisecond timestamp from the date string
			String dateSubString = dateString.substring(6, 19);

			Long date = Long.parseLong(dateSubString);
			Date d = new Date(date);
			// Formats as two-digit month, day and year joined by slashes in the default time zone.
			mCalculatedDate = String.format("%1$tm/%1$td/%1$ty", d);
		} catch (Exception e) {
			Log.d("Problem parsing the date: " + e.getMessage());
			// Every parse failure gives "Unknown" instead of an exception.
			mCalculatedDate = "Unknown";
		}

		return mCalculatedDate;
	}
}
