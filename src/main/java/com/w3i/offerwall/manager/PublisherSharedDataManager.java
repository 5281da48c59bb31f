/*
 * Keeps the publisher app's shared settings (app ID, publisher user ID, Android context, names,
 * listeners, featured offer and cached balances) in one instance held by ManagementService. Every
 * static accessor goes through getInstance, which fetches that instance or creates and registers a
 * blank one when ManagementService holds none, so values set earlier are seen only while that same
 * instance stays registered. Fields are volatile so a write on one thread is visible on another,
 * but each get or set is a separate step with no lock spanning several fields.
 */
package com.w3i.offerwall.manager;

import android.content.Context;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.common.Log;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.listeners.ResponseListener;

/**
 * Instance data used heavily by the app.
 *
 */
public class PublisherSharedDataManager 
{
	/**
	 * Zero until setAppId is called; isPublisherInstantiated treats any value of zero or below as
	 * not set up.
	 */
	private volatile int appId;
	private volatile String publisherUserId;
	private volatile Context contextInstance;
	private volatile String applicationName;
	private volatile String packageName;
	private volatile W3iListener currencyListener;
	private volatile ResponseListener featuredAlertListener;
	/**
	 * Starts true, so the featured offer dialog is shown unless setShowFeaturedOfferDialog(false)
	 * is called.
	 */
	private volatile boolean showFeaturedOfferDialog = true;
	private volatile GetFeaturedOfferResponseData featuredOffer;
	/**
	 * Null until setCachedBalances stores a balance response, so getCachedBalances returns null
	 * before that.
	 */
	private volatile GetDeviceBalanceResponseData availableBalances = null;
	
	private PublisherSharedDataManager()
	{}
	
	/*
	 * Retrieve the single class instance from the ManagementService
	 */
	private static synchronized PublisherSharedDataManager getInstance()
	{
		// The method is synchronized, so two threads that both find no registered instance cannot
		// each create and register their own.
		PublisherSharedDataManager publisherSharedDataManager = ManagementService.getInstance().getPublisherSharedDataManager();
		if(publisherSharedDataManager == null)
		{
			publisherSharedDataManager = new PublisherSharedDataManager();
			ManagementService.getInstance().setPublisherSharedDataManager(publisherSharedDataManager);
		}
		return publisherSharedDataManager;
	}
	
	public static Context getContext()
	{
		return getInstance().contextInstance;
	}

	public static void setContext(Context context)
	{
		getInstance().contextInstance = context;
		
		//we also need to forward this to our Advertiser SDK
		AdvertiserSharedData.setContext(context);
	}

	public static int getAppId()
	{
		return getInstance().appId;
	}

	public static void setAppId(int appId)
	{
		getInstance().appId = appId;
	}

	public static String getPublisherUserId()
	{
		return getInstance().publisherUserId;
	}

	public static void setPublisherUserId(String publisherUserId)
	{
		getInstance().publisherUserId = publisherUserId;
	}

	public static String getApplicationName()
	{
		return getInstance().applicationName;
	}

	public static void setApplicationName(String applicationName)
	{
		getInstance().applicationName = applicationName;
	}

	public static String getPackageName()
	{
		return getInstance().packageName;
	}

	public static void setPackageName(String packageName)
	{
		getInstance().packageName = packageName;
	}
	
	public static W3iListener getCurrencyListener()
	{
		return getInstance().currencyListener;
	}

	public static void setCurrencyListener(W3iListener currencyListener)
	{
		getInstance().currencyListener = currencyListener;
	}

	public static ResponseListener getFeaturedAlertListener()
	{
		return getInstance().featuredAlertListener;
	}

	public static void setFeaturedAlertListener(ResponseListener featuredAlertListener)
	{
		getInstance().featuredAlertListener = featuredAlertListener;
	}

	public static void setFeaturedOffer(GetFeaturedOfferResponseData offer)
	{
		getInstance().featuredOffer = offer;
	}
	
	public static GetFeaturedOfferResponseData getFeaturedOffer()
	{
		return getInstance().featuredOffer;
	}
	
	public static boolean isShowFeaturedOfferDialog()
	{
		return getInstance().showFeaturedOfferDialog;
	}

	public static void setShowFeaturedOfferDialog(boolean showFeaturedOfferDialog)
	{
		getInstance().showFeaturedOfferDialog = showFeaturedOfferDialog;
	}
	
	public static void setCachedBalances(GetDeviceBalanceResponseData balances)
	{
		getInstance().availableBalances = balances;
	}

	public static GetDeviceBalanceResponseData getCachedBalances()
	{
		return getInstance().availableBalances;
	}
	
	/*
	 * Determine if the app has been successfully initialized
	 */
	public static boolean isPublisherInstantiated()
	{
		boolean returnObject = false;
		
		// Logs the current values first, so every readiness check leaves a trace even when it
		// returns false.
		printFields();
		
		// Checks stop at the first failure: for example appId 0 returns false before the context
		// or package name is looked at. A null publisherUserId or applicationName does not block
		// readiness.
		if (getInstance().appId <= 0) return returnObject;
		if (getInstance().contextInstance == null) return returnObject;
		if (getInstance().packageName == null) return returnObject;
		if (!AdvertiserSharedData.isInitialized()) return returnObject;
		
		returnObject = true;
		return returnObject;
	}	
	
	private static void printFields()
	{
		// The three fields the readiness check tests are logged at warning level, the rest at
		// debug level.
		Log.w("PublisherSharedDataManager: appId = "+getInstance().appId);
		Log.d("PublisherSharedDataManager: publisherUserId = "+getInstance().publisherUserId);
		Log.w("PublisherSharedDataManager: contextInstance = "+getInstance().contextInstance);
		Log.d("PublisherSharedDataManager: applicationName = "+getInstance().applicationName);
		Log.w("PublisherSharedDataManager: packageName = "+getInstance().packageName);
		Log.d("PublisherSharedDataManager: currencyListener = "+getInstance().currencyListener);
	}
	
	
}
