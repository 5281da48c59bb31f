package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.enums.SortOrder;

/**
 * Holds the offers downloaded for the offerwall and the offer the user picked. The instance is
 * stored in ManagementService rather than in a static field, so clearing it there gives a fresh
 * manager on the next call.
 */
public class OfferManager extends ItemManager<OfferBasic>
{
	private OfferBasic selectedOffer = null;

	private OfferManager()
	{
	}

	public static synchronized OfferManager getInstance()
	{
		OfferManager offerManager = ManagementService.getInstance().getOfferManager();

		if(offerManager == null)
		{
			offerManager = new OfferManager();
			ManagementService.getInstance().setOfferManager(offerManager);
		}

		return offerManager;
	}

	public void setSelectedOffer(OfferBasic selectedOffer)
	{
		this.selectedOffer = selectedOffer;
	}

	public OfferBasic getSelectedOffer()
	{
		return selectedOffer;
	}

	/**
	 * The next batch of offers (see ItemManager.getDownloadParams()) in the given sort order.
	 */
	public OfferDownloadParams getDownloadParams(SortOrder sortOrder)
	{
		DownloadParams params = super.getDownloadParams();
		return new OfferDownloadParams(params.getStart(), params.getStop(), sortOrder);
	}
}
