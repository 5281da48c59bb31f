package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.JsonRequestManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.common.Version;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.CTAOfferClickRequestData;
import com.w3i.offerwall.business.CreateSessionRequestData;
import com.w3i.offerwall.business.EndSessionRequestData;
import com.w3i.offerwall.business.GetCTAOffersRequestData;
import com.w3i.offerwall.business.GetDeviceBalanceRequestData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferRequestData;
import com.w3i.offerwall.business.GetHistoryRequestData;
import com.w3i.offerwall.business.GetQualifiedOffersRequestData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.RedeemDeviceBalanceRequestData;
import com.w3i.offerwall.business.SaveOfferClickRequestData;
import com.w3i.offerwall.business.Session;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.maap.MAAPFeaturedOfferRequestData;
import com.w3i.offerwall.maap.MAAPSaveOfferClickRequestData;

import java.util.Date;

/**
 * Builds the JSON bodies for offerwall server calls. Every builder catches its own exceptions,
 * logs them and returns null. Callers must treat null as "no request to send".
 */
public class PublisherJsonRequestManager extends JsonRequestManager
{
	/**
	 * The device is looked up through the shared context, so PublisherSharedDataManager.setContext
	 * must run before this constructor.
	 */
	public PublisherJsonRequestManager()
	{
		super(DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext()));
	}
	
	public PublisherJsonRequestManager(Device device)
	{
		super(device);
	}
	
	/*
	 * Creates the JSON data to request an EndSession using the active session ID.
	 */	
	public String getEndSessionRequest()
	{
		// With no active session this ID is -1, which the overload below turns into null.
		long sessionId = SessionManager.getSessionId();
		return getEndSessionRequest(sessionId);
	}
	
	/*
	 * Creates the JSON data to request an EndSession using the passed session ID.
	 */	
	public String getEndSessionRequest(long sessionId)
	{
		String returnObject = null;
		
		try
		{
			// Zero and negative IDs yield null rather than a request. This includes the -1 that
			// stands for "no session".
			if (sessionId <= 0) return returnObject;
			
			EndSessionRequestData request = new EndSessionRequestData();
			request.setSessionID(sessionId);
			
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getEndSessionRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to request a CreateSession using the app ID and 
	 * publisher User ID set earlier in the Publisher object.
	 */	
	public String getCreateSessionRequest()
	{
		// The stored app ID is an int and widens to long here.
		long appId = PublisherSharedDataManager.getAppId();
		String pubUserId = PublisherSharedDataManager.getPublisherUserId();
		return getCreateSessionRequest(appId, pubUserId);
	}
	
	/*
	 * Creates the JSON data to request a CreateSession using the passed app ID and 
	 * publisher User ID parameters.
	 */	
	public String getCreateSessionRequest(long appId, String pubUserId)
	{		
		String returnObject = null;
		
		try
		{	
			SharedPreferenceManager spm = new SharedPreferenceManager();
			NetworkConnectionManager ncm = NetworkConnectionManager.getInstance(PublisherSharedDataManager.getContext());
			Device device = getDevice();
			CreateSessionRequestData createSessionRequest = new CreateSessionRequestData();
			createSessionRequest.setUdids(generateUdidJsonCollection());
			createSessionRequest.setDeviceGenerationInfo(device.getDeviceName());
			createSessionRequest.setOsVersion(device.getOsVersion());
			createSessionRequest.setOnCellular(ncm.isOnCellular());
			createSessionRequest.setHacked(device.isHacked());
			createSessionRequest.setUsingSDK(device.isUsingSdk());
			createSessionRequest.setPublisherSDKVersion(Version.PUBLISHER);
			createSessionRequest.setAppId(appId);
			createSessionRequest.setPublisherUserId(pubUserId);
			
			// Check for a previous session ID
			if (SessionManager.hasPreviousSessionId())
			{
				// The previous-session fields are set only when a stored ID other than -1 exists.
				// Otherwise they keep their defaults.
				createSessionRequest.setPreviousSessionId(SessionManager.getPreviousSessionId());
				createSessionRequest.setPreviousSessionEndTime(spm.getPreviousSessionEndTime());
			}
			 
			// Convert the request into a JSON formatted string to send to the server
			Gson gson = new Gson();
			returnObject = gson.toJson(createSessionRequest);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCreateSessionRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	
	/*
	 * Creates the JSON data to request the available balances (and xrefs) for the active session.
	 */	
	public static String getAvailableDeviceBalanceRequest()
	{
		// No session check is made, so without a session the request carries ID -1.
		long sessionId = SessionManager.getSessionId();
		return getAvailableDeviceBalanceRequest(sessionId);
	}
	
	/*
	 * Creates the JSON data to request the available balances (and xrefs) for the passed session ID.
	 */	
	public static String getAvailableDeviceBalanceRequest(long sessionId)
	{		
		String returnObject = null;
		
		try
		{
			CurrencyRedemptionManager crm = new CurrencyRedemptionManager();
			// The date time held by CurrencyRedemptionManager goes out as the previous one. The
			// current local time, in Date.toString() form, goes out as the new one.
			String dateTime = crm.getBalanceDateTime();
			
			GetDeviceBalanceRequestData request = new GetDeviceBalanceRequestData();
			request.setSession(getSession(sessionId));
			request.setBalanceDateTime(new Date().toString());
			request.setPreviousBalanceDateTime(dateTime);
			
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getAvailableDeviceBalanceRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}	

	/**
	 * Wraps the ID in a bare Session object. The session ID is the only Session field these
	 * requests fill in.
	 */
	private static Session getSession(long sessionId)
	{
		Session session = new Session();
		session.setSessionId(sessionId);
		return session;
	}
	
	/*
	 * Creates the JSON data to request the redemption of all currency. Determines the
	 * balance amount to redeem from the locally cached balances using the active session ID.
	 */	
	public String getRedeemCurrencyRequest()
	{
		long sessionId = SessionManager.getSessionId();
		return getRedeemCurrencyRequest(sessionId);
	}
	
	/*
	 * Creates the JSON data to request the redemption of all currency. Determines the
	 * balance amount to redeem from the locally cached balances using the passed session ID.
	 */	

	public String getRedeemCurrencyRequest(long sessionId)
	{
		// Passing null makes the full overload keep the balances CurrencyRedemptionManager already
		// has, instead of pushing new ones.
		GetDeviceBalanceResponseData deviceBalance = null;
		return getRedeemCurrencyRequest(deviceBalance, sessionId);
	}
	
	/*
	 * Creates the JSON data to request the redemption of all currency. Determines the
	 * balance amount to redeem from the passed device balances using the active session ID.
	 */	
	public String getRedeemCurrencyRequest(GetDeviceBalanceResponseData deviceBalance)
	{
		long sessionId = SessionManager.getSessionId();
		return getRedeemCurrencyRequest(deviceBalance, sessionId);
	}
	
	/*
	 * Creates the JSON data to request the redemption of all currency. Determines the
	 * balance amount to redeem from the passed device balances using the passed session ID.
	 */		
	public String getRedeemCurrencyRequest(GetDeviceBalanceResponseData deviceBalance, long sessionId)
	{
		String returnObject = null;
		
		try
		{
			CurrencyRedemptionManager crm = new CurrencyRedemptionManager();
			// Only a non-null response replaces the manager's balances. Unlike the balance
			// request, the redeem request carries this stored date time, not the current time.
			if (deviceBalance != null) crm.setDeviceBalance(deviceBalance);
			String dateTime = crm.getBalanceDateTime();
			
			RedeemDeviceBalanceRequestData request = new RedeemDeviceBalanceRequestData();
			request.setSession(getSession(sessionId));
			request.setBalanceDateTime(dateTime);
			
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getRedeemCurrencyRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to request qualified offers using the active session ID and the 
	 * passed offer download parameters
	 */	
	public static String getQualifiedOffersRequest(OfferDownloadParams settings)
	{
		long sessionId = SessionManager.getSessionId();
		return getQualifiedOffersRequest(settings, sessionId);
	}
	
	/*
	 * Creates the JSON data to request qualified offers using the passed session ID and the 
	 * passed offer download parameters
	 */		
	public static String getQualifiedOffersRequest(OfferDownloadParams settings, long sessionId)
	{
		// This call is outside a try, so a null settings object throws NullPointerException
		// instead of returning null.
		return getQualifiedOffersRequest(settings.getStart(), settings.getStop(), settings.getSortDirection(), sessionId);
	}

	/*
	 * Creates the JSON data to request qualified offers using the passed offer download parameters and the 
	 * passed session ID
	 */		
	public static String getQualifiedOffersRequest(int startIndex, int stopIndex, SortOrder sort, long sessionId)
	{
		String returnObject = null;
		
		try
		{
			// Create the request object
			GetQualifiedOffersRequestData request = new GetQualifiedOffersRequestData();
			request.setSession(getSession(sessionId));
			// A null sort throws inside the try and so produces null.
			request.setGetQualifiedOffersInputs(startIndex, stopIndex, sort.getSortOrderValue(), 0);
			  
			// Convert the request into a JSON formatted string to send to the server
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getQualifiedOffersRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}
	

	/*
	 * Creates the JSON data to request the featured offer using the active session ID
	 */	
	public static String getFeaturedOfferRequest()
	{
		// No session check is made, so without a session the request carries ID -1.
		long sessionId = SessionManager.getSessionId();
		return getFeaturedOfferRequest(sessionId);
	}
	
	/*
	 * Creates the JSON data to request the featured offer using the passed session ID
	 */		
	public static String getFeaturedOfferRequest(long sessionId)
	{		
		String returnObject = null;
		
		try
		{
			// Create the request object
			GetFeaturedOfferRequestData request = new GetFeaturedOfferRequestData();
			request.setSession(getSession(sessionId));
			
			// Convert the request into a JSON formatted string to send to the server
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getFeaturedOfferRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to request an offer click using the active session ID and the 
	 * passed offer object. Fails if the offer in invalid or missing the required data. 
	 * Fails is the session is not valid.
	 */	
	public static String getSaveOfferClickRequest(OfferBasic offer)
	{
		long sessionId = SessionManager.getSessionId();
		return getSaveOfferClickRequest(offer, sessionId);
	}
	
	/*
	 * Creates the JSON data to request an offer click using the passed session ID and the 
	 * passed offer object. Fails if the offer in invalid or missing the required data. 
	 */		
	public static String getSaveOfferClickRequest(OfferBasic offer, long sessionId)
	{		
		String returnObject = null;
		
		try
		{
			
			// Each guard returns null: no offer, no session, or no selected currency. The -1 "no
			// session" value fails the < 1 test.
			if (offer == null) return returnObject;
			if (sessionId < 1) return returnObject;
			if (offer.getSelectedCurrency() == null) return returnObject;
			
			long offerId = offer.getId();
			String publisherCurrencyId = offer.getSelectedCurrency().getId();
			
			
			// Create the request object
			SaveOfferClickRequestData request = new SaveOfferClickRequestData();
			request.setSession(getSession(sessionId));
			request.setPublisherCurrencyId(publisherCurrencyId);
			request.setOfferId(offerId);

			// Convert the request into a JSON formatted string to send to the server
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getSaveOfferClickRequest()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	public static String getMAAPSaveOfferClickBody(OfferBasic offer)
	{		
		String returnObject = null;
		
		try
		{
			// Only checks that a session object exists, not that its ID is positive. A null offer
			// throws below and yields null.
			if (!SessionManager.hasSession()) return returnObject;
						
			MAAPSaveOfferClickRequestData requestData = new MAAPSaveOfferClickRequestData();
			requestData.setSession(getSession(SessionManager.getSessionId()));
			requestData.setOfferId(offer.getId());
			
			Gson gson = new Gson();
			returnObject = gson.toJson(requestData);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getMAAPSaveOfferClickBody()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	
	/*
	 * Creates the JSON data to request the history download using the active session ID
	 */	
	public static String getHistoryBody(HistoryDownloadParams params)
	{		
		// No session check is made, so without a session the request carries ID -1.
		long sessionId = SessionManager.getSessionId();
		return getHistoryBody(params, sessionId);
	}
	
	/*
	 * Creates the JSON data to request the history download using the passed session ID
	 */	
	public static String getHistoryBody(HistoryDownloadParams params, long sessionId)
	{		
		String returnObject = null;
		
		try
		{
			GetHistoryRequestData request = new GetHistoryRequestData();
			  
			request.setSession(getSession(sessionId));
			// A null params object throws here and yields null.
			request.setOfferIndexStart(params.getStart());
			request.setOfferIndexStop(params.getStop());
			request.setSortColumn(params.getSortColumn());
			request.setSortDirection(params.getSortOrder());

			// Convert the request into a JSON formatted string to send to the server
			Gson gson = new Gson();
			returnObject = gson.toJson(request);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getHistoryBody()");
			e.printStackTrace();
		}
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to get the call to action offers with offer ID for the given session.
	 */
	public static String getCTAOffersBody(long sessionId, long offerId)
	{
		String returnObject = null;

		try
		{
			GetCTAOffersRequestData requestData = new GetCTAOffersRequestData();
			requestData.setOfferId(offerId);
			requestData.setSession(getSession(sessionId));
			
			Gson gson = new Gson();
			returnObject = gson.toJson(requestData);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCTAOffersBody(long, long).");
			e.printStackTrace();
		}
		
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to get the call to action offers with offer ID for the active session.
	 */
	public static String getCTAOffersBody(long offerId)
	{
		String returnObject = null;

		try
		{
			// Without a session this returns null instead of sending -1.
			if (!SessionManager.hasSession()) return returnObject;

			returnObject = getCTAOffersBody(SessionManager.getSessionId(), offerId);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCTAOffersBody(long).");
			e.printStackTrace();
		}
		
		return returnObject;
	}
	
	
	/*
	 * Creates the JSON data to send an Call to Action offer click message
	 * using an active session.  This includes special internal logic to 
	 * determine a current session.
	 */
	public static String getCTAOfferClickBody(CTAOffer offer)
	{
		String returnObject = null;

		try
		{
			if (!SessionManager.hasSession()) return returnObject;

			// Returns null without a session; a null offer throws in the overload and also yields
			// null.
			returnObject = getCTAOfferClickBody(SessionManager.getSessionId(), offer);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCTAOfferClickBody (CTAOffer).");
			e.printStackTrace();
		}
		
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to send an Call to Action offer click message
	 * using the passed session ID. 
	 */
	public static String getCTAOfferClickBody(long sessionId, CTAOffer offer)
	{
		String returnObject = null;
		
		try
		{
			CTAOfferClickRequestData requestData = new CTAOfferClickRequestData();
			// A null offer throws here and yields null.
			requestData.setOfferId(offer.getOfferId());
			requestData.setParentOfferId(offer.getParentOfferId());
			requestData.setSession(getSession(sessionId));

			Gson gson = new Gson();
			returnObject = gson.toJson(requestData);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCTAOfferClickBody (long, CTAOffer).");
			e.printStackTrace();
		}
		
		return returnObject;
	}
	
	/*
	 * Creates the JSON data to get featured offers using the active session ID
	 */	
	public static String getMAAPFeaturedOfferBody()
	{		
		String returnObject = null;
		
		try
		{
			// Returns null unless a session object exists.
			if (!SessionManager.hasSession()) return returnObject;
			
			MAAPFeaturedOfferRequestData requestData = new MAAPFeaturedOfferRequestData();
			requestData.setSession(getSession(SessionManager.getSessionId()));
			
			Gson gson = new Gson();
			returnObject = gson.toJson(requestData);
		}
		catch (Exception e)
		{
			Log.d("PublisherJsonRequestManager: Unexpected exception caught in getCTAOfferClickBody (long, CTAOffer).");
			e.printStackTrace();
		}
		return returnObject;
	}
}
