package com.w3i.offerwall.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.w3i.common.Log;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.ui.DeviceScreenSize;
import com.w3i.offerwall.ui.OfferwallRow;

/**
 * The incentivised featured offer banner: an OfferwallRow inside a host ViewGroup. It is created
 * hidden, filled with the featured offer when that arrives, and a tap on it is handled like a tap
 * on the featured offer dialog's button. Only one banner exists at a time.
 */
public class BannerManager
{
	private static OfferwallRow banner = null;
	private static ViewGroup parent = null;

	/**
	 * Replaces any earlier banner. The parent's context must be an Activity (for the screen size).
	 * A negative index adds the banner as the last child.
	 */
	public static void createBanner(ViewGroup parent, ViewGroup.LayoutParams params, int index)
	{
		try
		{
			release();

			Context context = parent.getContext();
			banner = new OfferwallRow(context, new DeviceScreenSize((Activity) context));
			banner.setVisibility(View.GONE);
			banner.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					onBannerClick(v.getContext(), ((OfferwallRow) v).getOffer());
				}
			});

			if (params != null)
				banner.setLayoutParams(params);

			if (index >= 0)
				parent.addView(banner, index);
			else
				parent.addView(banner);

			BannerManager.parent = parent;
		}
		catch (Exception e)
		{
			Log.e("BannerManager: Unexpected exception caught in createBanner().", e);
		}
	}

	public static void setBannerOffer(OfferFull offer)
	{
		try
		{
			if (banner != null)
				banner.setOfferData(offer);
		}
		catch (Exception e)
		{
			Log.e("BannerManager: Unexpected exception caught in setBannerOffer().", e);
		}
	}

	public static void setBannerVisibility(int visibility)
	{
		if (banner != null)
			banner.setVisibility(visibility);
	}

	public static void setBannerLayoutParams(ViewGroup.LayoutParams params)
	{
		if (banner != null)
			banner.setLayoutParams(params);
	}

	/**
	 * Removes the banner from its parent and drops it.
	 */
	public static void release()
	{
		if (banner != null)
		{
			if (parent != null)
				parent.removeView(banner);
			banner.release();
			banner = null;
		}
		parent = null;
	}

	/**
	 * The path of a tap on the featured offer dialog's button (DialogManager.showFeaturedOfferDialog):
	 * the click is saved at once, or the description screen is shown first when the offer has a
	 * full conversion action message.
	 */
	private static void onBannerClick(Context context, OfferBasic offer)
	{
		if (offer == null || OfferClickManager.isClickDisabled())
		{
			return;
		}

		DialogManager.onFeaturedOfferClick(context, offer);
	}
}
