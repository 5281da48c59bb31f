package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.HttpRedirectResolver;
import com.w3i.offerwall.ui.ComplexVideoOfferActivity;
import com.w3i.offerwall.ui.OfferDescriptionActivity;
import com.w3i.offerwall.ui.OfferwallActivity;
import com.w3i.offerwall.ui.WebOfferwallActivity;

/**
 * Starts the offerwall's screens and opens market links. Callers usually pass the application
 * context, so every intent is started with FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityManager
{
	/**
	 * A redirect url without a scheme is a bare package name; it is opened through this prefix.
	 */
	private static final String MARKET_DETAILS_URL = "market://details?id=";

	public ActivityManager()
	{
	}

	/**
	 * Opens the market for the given url. A bare package name (as the save-click redirect may
	 * carry) becomes a market details url and is opened directly. Any other url is followed through
	 * its redirects first, and the final url is opened.
	 */
	public void moveToMarket(final Context context, final String url)
	{
		try
		{
			if (Uri.parse(url).getScheme() == null)
			{
				startView(context, MARKET_DETAILS_URL + url);
				return;
			}

			HttpRedirectResolver resolver = new HttpRedirectResolver(StringConstants.USER_AGENT, new OnTaskCompletedListener()
			{
				@Override
				public void onTaskCompleted(String result)
				{
					// The resolver reports null only when it was cancelled; the original url is
					// opened then.
					startView(context, (result != null) ? result : url);
				}
			});
			resolver.execute(Uri.parse(url));
		}
		catch (Exception e)
		{
			Log.e("ActivityManager: Unexpected exception caught in moveToMarket().", e);
		}
	}

	private void startView(Context context, String url)
	{
		try
		{
			Log.d("ActivityManager: Moving to market url " + url);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			Log.e("ActivityManager: Unexpected exception caught while starting the market.", e);
		}
	}

	public void startOfferwallActivity(Context context)
	{
		Intent intent = new Intent(context, OfferwallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startWebOfferwallActivity(Context context, String url)
	{
		Intent intent = new Intent(context, WebOfferwallActivity.class);
		intent.putExtra("WebOfferwallUrl", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The offer is handed over through OfferManager's selected offer.
	 */
	public void startOfferDescriptionActivity(Context context, OfferBasic offer)
	{
		OfferManager.getInstance().setSelectedOffer(offer);

		Intent intent = new Intent(context, OfferDescriptionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startComplexVideoOfferActivity(Context context, String videoUrl, String actionUrl, String currencyId, long offerId)
	{
		Intent intent = new Intent(context, ComplexVideoOfferActivity.class);
		intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL, videoUrl);
		intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL, actionUrl);
		intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_CURRENCY_ID, currencyId);
		intent.putExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID, offerId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
