package com.w3i.offerwall.communication;

import android.content.Context;
import android.view.View;

import com.w3i.advertiser.AdvertiserSessionManager;
import com.w3i.advertiser.SharedPreferenceManager;
import com.w3i.common.Log;
import com.w3i.common.Message;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.common.Violation;
import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iCurrencyListenerV2;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.business.CTAOfferClickResponseData;
import com.w3i.offerwall.business.DeviceHistoryResponseData;
import com.w3i.offerwall.business.GetCTAOffersResponseData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.business.GetQualifiedOffersResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.business.SaveOfferClickResponseData;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.interfaces.IServerResponseHandler;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.maap.MAAPFeaturedOfferResponseData;
import com.w3i.offerwall.maap.MAAPSaveOfferClickResponseData;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.BannerManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;

import java.util.List;

/**
 * Handles server responses.
 * 
 */
public class ServerResponseHandler implements IServerResponseHandler {
	
    // Assign the Activity manager to the global variable
    private ActivityManager activityManager = new ActivityManager();

    
    /**
     * Handles a response for a Create Session Request.
     * 
     * @param response
     *            A Response object containing the Create Session Response data
     *            from the server.
     */
    @Override
    public void handleCreateSession(Response response) {
        try {
	        // The session is stored only when both the parsed response and its session are
	        // non-null. Otherwise the previous session state is left exactly as it was.
	        SessionResponseData sessionResponse = JsonParserFactory.getCreateSessionResponse(response.getResponse());
	        if (sessionResponse != null && sessionResponse.getSession() != null) {
	            // The in-memory session is set first. If storing to shared preferences then
	            // throws, the catch below logs it, but the new response stays set in
	            // SessionManager.
	            SessionManager.setSessionResponse(sessionResponse);
	            // Store shared preference session
	            AdvertiserSessionManager.setPublisherSession(sessionResponse.getSessionId());
	            // Store shared preference deviceId
	            SharedPreferenceManager spm = new SharedPreferenceManager();
	            spm.storeW3iDeviceId(sessionResponse.getDeviceId());
	        }
        } catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling CreateSession request.");
        	e.printStackTrace();
        }
    }


    /**
     * Handles a response for an End Session Request.
     * 
     * @param response
     *            A Response object containing the End Session Response data
     *            from the server.
     */
    @Override
    public void handleEndSession(Response response) {
        // The session is cleared whatever the server returned. The response is never read.
        SessionManager.setSessionResponse(null);
    }

    /**
     * Hanldes a response for a Get Device Balance Request.
     * 
     * @param response
     *            A Response object containing the Get Device Balance Response
     *            data from the server.
     * @param context
     *            The Context that is displaying this balance
     * @param currencyListener
     *            If the request is to redeem the balance, then this listener
     *            will be notified when the request is complete.
     * @param showMessages
     * 			  True if any messages should be shown to the user
     * 
     * @return true if the balance was parsed and its redemption was requested.
     */
    @Override
	public boolean handleGetDeviceBalance(Response response, final Context context, 
			W3iListener currencyListener, boolean showMessages) {
    	try {
	        GetDeviceBalanceResponseData deviceBalance = JsonParserFactory.getAvailableDeviceBalance(response.getResponse());
	        if (deviceBalance == null) {
	            return false;
	        }
	
	        // Show the messages from the server
	        if (showMessages) {
	        	DialogManager.getInstance().showMessagesDialog(context, deviceBalance.getMessages(), deviceBalance.getViolations());
	        }
	        // Server messages are shown before redemption is requested. A true result means only
	        // that redeemCurrency was called without throwing; it says nothing about whether the
	        // redemption succeeded.
	        ServerRequestManager.getInstance().redeemCurrency(deviceBalance, currencyListener, context, showMessages);

	        return true;
    	} catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling GetDeviceBalance request.");
        	e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Handles a response for a Get History Request.
     * 
     * @param response
     *            A Response object containing the Get History Response data from
     *            the server.
     * 
     */
    @Override
	public void handleGetHistory(final Response response) {
    	try {
    		HistoryManager historyManager = HistoryManager.getInstance();
    		// ClassCastException is logged here and everything else in the outer catch. Either
    		// way, items added before the failure stay in the history manager.
    		try 
    		{
    			// Parse the history response
    			DeviceHistoryResponseData sHistoryData = JsonParserFactory.getDeviceHistory(response.getResponse());
    			if (sHistoryData != null){
    				// Store the retrieved history items in the history manager
    				for (GetOfferHistoryResponseData history : sHistoryData.getOfferHistories())
    				{
    					historyManager.add(history);
    				}
    				// Set the total number of history items available
    				historyManager.setMaxItemsAvailable(sHistoryData.getTotalOfferCount());
    			}
    		} 
    		catch (ClassCastException e) {
                Log.e("Exception caught in Reward HistroyActivity:" + e);
                e.printStackTrace();
            }
    	} catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling GetHistory request.");
        	e.printStackTrace();
    	}
    }
    
    /**
     * Handles a response for a Get Featured Offer Request.
     * 
     * @param response
     *            A Response object containing the Get Featured Offer Response
     *            data from the server.
     */
    @Override
	public void handleGetFeaturedOffer(Response response, final Context context) {
        // Fetch featured offer listener
        final ResponseListener listener = PublisherSharedDataManager.getFeaturedAlertListener();
        // The listener receives onComplete(false) for a null parse result, a missing offer or an
        // exception, and onComplete(true) after the offer is shown or stored.
        try {
	        GetFeaturedOfferResponseData getFeaturedOfferResponse = JsonParserFactory
	                .getFeaturedOffer(response.getResponse());
	        if (getFeaturedOfferResponse != null) {
	            OfferFull featuredData = getFeaturedOfferResponse.getOfferFull();
	            if (featuredData == null) {
	                if (listener != null) {
	                    listener.onComplete(false);
	                }
	                Log.e("No featured offer data to display!");
	                return;
	            }
	
	            // Initialize the selected currency bank with the currencies
	            // returned by the server for the offer
	            SelectedCurrencyManager currencyManager = SelectedCurrencyManager
	            		.getInstance();
	            // The default index is selected after the currency list is replaced, so the index
	            // applies to the new list.
	            currencyManager.setCurrencies(featuredData.getPublisherCurrencies());
	
	            // Set the currency at the provided default currency index
	            currencyManager
	            		.setSelectedCurrencyIndex(currencyManager
	            				.getDefaultCurrencyIndex());
	
	            // The offer is either shown now or kept for the host activity to show later. In
	            // both cases the listener is told true.
	            if (PublisherSharedDataManager.isShowFeaturedOfferDialog()) {

	                // Display the featured offer dialog
		        	DialogManager.getInstance().
		        	showFeaturedOfferDialog(context, getFeaturedOfferResponse);
	                
	            } else { // If host activity will take care of the featured offer display
	            	// Set the offer data so that it can be shown later
	            	PublisherSharedDataManager.setFeaturedOffer(getFeaturedOfferResponse);
	            }
	
	            // Notify the listener that featured offer data is ready.
	            if (listener != null) {
	                listener.onComplete(true);
	            }
	            return;
	        }
        } catch (Exception e) {
        	// If onComplete(true) above throws, control falls through to the end of the method, so
        	// the listener also receives false.
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling GetFeaturedOffer request.");
        	e.printStackTrace();
        }

        // No featured offer available.
        if (listener != null) {
            listener.onComplete(false);
        }
    }
    
    /**
     * Handles a response for a Get Qualified Offers Request.
     * 
     * @param response
     *            A Response object containing the Get Qualified Offers Response
     *            data from the server.
     * @param context
     *           used to show the message dialog after getting the qualified offer data
     *           
     */
    @Override
    public void handleGetQualifiedOffers(Response response, final Context context) {
    	try {
	        GetQualifiedOffersResponseData getQualifiedOffersResponse = JsonParserFactory
	                .getQualifiedOffers(response.getResponse());
	        Log.d("In GetQualifiedOffersTask.getQualifiedOfferData");
	        if (getQualifiedOffersResponse != null) {
	            // A null offer list throws here and is caught below. In that case no dialog is
	            // shown and nothing is stored.
	            for (OfferBasic offer : getQualifiedOffersResponse.getOffers()) {
	                Log.d("OfferWallActivity: Offer:" + offer.getDisplayName());
	            }
	
	            // Show the messages from the server
	            DialogManager.getInstance().showMessagesDialog(context, getQualifiedOffersResponse.getMessages(),
	            		getQualifiedOffersResponse.getViolations());
	
	
	            ItemManager<OfferBasic> manager = OfferManager.getInstance();
	
	            // This stays 0 when the total count is not a number. For example, "25" gives 25,
	            // while "abc" or null throws NumberFormatException and leaves 0.
	            int maxOffers = 0;
	            try
	            {
	            	maxOffers = Integer.parseInt(getQualifiedOffersResponse.getTotalOfferCount());
	            }
	            catch(NumberFormatException nfe)
	            {
	            	nfe.printStackTrace();
	            }
	            manager.setMaxItemsAvailable(maxOffers);
	
	            // Store the offers
	            for (OfferBasic offer : getQualifiedOffersResponse.getOffers()) {
	                manager.add(offer);
	            }
	
	            // Store the currency items from the first offer
	            if (getQualifiedOffersResponse.getOffers().size() > 0) {
	                // Only the first offer's currencies are stored. Currencies attached to later
	                // offers are ignored.
	                List<PublisherCurrency> currencies = getQualifiedOffersResponse.getOffers().get(0).getPublisherCurrencies();
	                SelectedCurrencyManager scm = SelectedCurrencyManager.getInstance();
	                scm.setCurrencies(currencies);
	                for(PublisherCurrency pc : currencies){
	                	Log.d("Currency: " + pc.getDisplayName());
	                }
	            } else {
	            	Log.e("No publisher currencies found.");
	            }
	        }
		} catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling GetQualifiedOffers request.");
        	e.printStackTrace();
		}
    }
    
    /**
     * Handles the response of Get Device Balance and redeems the points
     * @param response
     *            A Response object containing the Redeem Device Balance
     *            Response data from the server.
     * 
     * @param context
     * 			  The Context that is executing the request.
     *             
     * @param currencyListener
     *            If the request is to redeem the balance, then this listener
     *            will be notified when the request is complete.
     *           
     * @param deviceBalance
     *            Response object of Get Device Balance
     *            
     * @param showMessages
     * 			  True if any messages should be shown to the user
     */
	@Override
	public void handleRedeemCurrency(Response response, Context context, W3iListener currencyListener,
			GetDeviceBalanceResponseData deviceBalance, boolean showMessages) {
		try{
		RedeemDeviceBalanceResponseData redeemDeviceBalanceResponse = JsonParserFactory.getRedeemDeviceBalance(response.getResponse());
	    // If the parse returns null, no messages are shown and the listener is not called.
	    if (redeemDeviceBalanceResponse != null) {
	        // Show the messages from the server
	    	if(showMessages)
	    		DialogManager.getInstance().showMessagesDialog(context, redeemDeviceBalanceResponse.getMessages(),
	    				redeemDeviceBalanceResponse.getViolations());
	        
	        // Notify the listener
	        if (currencyListener instanceof W3iCurrencyListener){
	        	((W3iCurrencyListener)currencyListener).onRedeem(deviceBalance.getBalances());
	        } else if (currencyListener instanceof W3iCurrencyListenerV2){
	        	((W3iCurrencyListenerV2)currencyListener).onRedeem(redeemDeviceBalanceResponse.getReceiptId(), deviceBalance.getBalances());
	        }
	    }
		} catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling RedeemCurrency request.");
        	e.printStackTrace();
		}
	}

    /**
     * Handles a response for a Save Offer Click Request.
     * 
     * @param response
     *            A Response object contaiing the Save Offer Click Response data
     *            from the server.
     */
	@Override
	public void handleSaveOfferClick(Context context, Response response, long offerId) {
		// The parsed data is used without a null check and outside any try. An exception here
		// reaches the caller, and saveOfferClick is never run.
		SaveOfferClickResponseData data = JsonParserFactory.getSaveOfferClick(response.getResponse());
		// Save Offer Click
		saveOfferClick(context, data.getRedirectURL(), data.getActionUrl(), data.getVideoUrl(), 
				data.getMessages(), data.getViolations(), offerId);
	}
	

    /**
     * Handles a response for a MAAP Save Offer Click Request.
     * 
     * @param response
     *            A Response object contaiing the MAAP Save Offer Click Response data 
     *            from the server.
     */
	@Override
	public void handleMAAPSaveOfferClick(Context context, Response response) {
		MAAPSaveOfferClickResponseData data = JsonParserFactory.getMAAPSaveOfferClick(response.getResponse());
		// Save Offer Click
		saveOfferClick(context, data.getRedirectUrl(), null, null, 
				data.getMessages(), data.getViolations(), 0);
	}
	
    /**
     * Handles a response for a save offer click  of offer based on offer type.
     * @param context
     * 		 Parent's context.
     *      
     * @param redirectURL
     *            The redirection URL for offer
     * @param actionUrl 
     * 			  The post complete action URL 
     * @param messages
     *            A list of Message objects containing messages from the server.
     * 
     * @param violations
     *            A list of Violation objects containig violations from the
     *            server.
     */
	protected void saveOfferClick(Context context, String redirectUrl, String actionUrl,
			String videoUrl, List<Message> messages, List<Violation> violations, long offerId) {
        try {
            // Both lists must be non-null. A null list throws, and the catch below logs it, so
            // neither a dialog nor any navigation happens.
            if (!messages.isEmpty() || !violations.isEmpty()) {
                // Show the messages from the server
            	DialogManager.getInstance().showMessagesDialog(context, messages, violations);
            }
            // A video URL shorter than two characters counts as absent. "" or "x" goes to the
            // market, while "ab" takes the video path.
            if(videoUrl == null || !(videoUrl.length() > 1)){
            	String packageNameForMarket = redirectUrl;
                if (packageNameForMarket != null) {
                    // Move to the appropriate URL
					activityManager.moveToMarket(PublisherSharedDataManager.getContext(), packageNameForMarket);
                } else {
                	Log.e("SaveOfferClick response: redirectURL is null");
                }
            } else {
            	// On the video path, the activity starts only when the action URL has at least two
            	// characters. Otherwise nothing is launched and nothing is logged.
            	if (actionUrl != null && actionUrl.length() > 1){
            		// This needs a selected currency. A null selection throws, the exception is
            		// logged below, and the video activity is not started.
            		String currencyId = SelectedCurrencyManager.getInstance().getSelectedCurrency().getId();
            		activityManager.startComplexVideoOfferActivity(PublisherSharedDataManager.getContext(), videoUrl, actionUrl,currencyId, offerId);
            	}   
            }
        } catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling SaveOfferClick request.");
        	e.printStackTrace();
        }
    }

    /**
     * Handles a response for an action taken Request.
     * 
     * @param response
     *            A Response object containing the Action Taken Response data
     *            from the server.
     * @param context 
     * 				Context      
     */
	@Override
	public void handleActionTaken(Response response, Context context) {
		try {
			Log.d("Action Taken is success");
		} catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling ActionTaken request.");
        	e.printStackTrace();
		} 
	}

	/**
     * Handles a Response for a Get Call To Action Data request
     * @param response
     */
	@Override
	public void handleGetCTAOffers(Response response, OnGetCTAOffersCompletedListener listener) {
		try{
			// Every failure path reports (false, null). True is reported only with a non-empty
			// offer list. An exception after this point results in no callback at all.
			if(response == null || response.getResponse() == null){
				listener.onCompletion(false, null);
				return;
			}
			GetCTAOffersResponseData responseData = JsonParserFactory.getCTAOffers(response.getResponse());
			if(responseData == null){
				listener.onCompletion(false, null);
				return;
			}
			List<CTAOffer> offers = responseData.getOffers();
			if(offers == null || offers.size() == 0){
				listener.onCompletion(false, null);
				return;
			}
			listener.onCompletion(true, offers);
		}catch(Exception e){
			Log.d("ServerResponseHandler: Unexpected exception caught while handling GetCTAOffers request.");
			e.printStackTrace();
		}
		
	}

	/**
     * Handles a Response for a CTA Offer Click request
     * @param response
     * @param listener
     */
	@Override
	public void handleCTAOfferClick(Response response, OnTaskCompletedListener listener) {
		try{
			// Without a listener the response is not even parsed.
			if(listener == null)
				return;
			if(response == null || response.getResponse() == null){
				// A null redirect URL is the failure signal. A parsed response whose redirect URL
				// is null looks the same to the listener.
				listener.onTaskCompleted(null);
				return;
			}
			CTAOfferClickResponseData responseData = JsonParserFactory.getCTAOfferClick(response.getResponse());
			if(responseData != null)
				listener.onTaskCompleted(responseData.getRedirectUrl());
			else 
				listener.onTaskCompleted(null);
		} catch (Exception e) {
        	Log.d("ServerResponseHandler: Unexpected exception caught while handling CTAOfferClick request.");
        	e.printStackTrace();
		}
	}
	
	
	@Override
	public void handleGetFeaturedOfferBanner(Response response) {
		// There is no catch here, so parse exceptions reach the caller and the banner is left
		// unchanged.
		GetFeaturedOfferResponseData responseData = JsonParserFactory.getFeaturedOffer(response.getResponse());
		if(responseData != null && responseData.getOfferFull() != null){
			BannerManager.setBannerOffer(responseData.getOfferFull());
			BannerManager.setBannerVisibility(View.VISIBLE);
		} else {
			// Any response without an offer releases the banner.
			BannerManager.release();
		}
	}
    
	/**
	 * Handles the MAAP Featured Offer Response
	 *
	 * @param response the response from the server
	 */
	@Override
	public void handleMAAPFeaturedOfferResponse(final Context context, Response response) {
		// There is no catch here, so parse exceptions reach the caller. When no offer is present,
		// nothing is shown and nothing is logged.
		MAAPFeaturedOfferResponseData responseData = JsonParserFactory.getMAAPFeaturedOfferResponseData(response.getResponse());
        if (responseData != null && responseData.getOfferFull() != null) {
        	OfferFull featuredData = responseData.getOfferFull();
            if (featuredData == null) {
            	Log.e("No non-incented data to display!");
                return;
            }
			//Method call to show Non incented layout 
    		DialogManager.getInstance().showMAAPFeaturedOfferDialog(context, responseData);
        }
	}
	
	
}
