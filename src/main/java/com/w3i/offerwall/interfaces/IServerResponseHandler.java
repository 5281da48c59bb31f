/*
 * Callback set for server replies, with one method per request kind, each taking the parsed
 * Response. Some also take the Context, a listener, the balance data or the offer id needed to act
 * on that reply. Session start and end, action tracking, qualified and featured offers, device
 * balance, currency redemption, offer clicks, history, banner and CTA offers each have their own
 * handler. Only handleGetDeviceBalance returns a value; every other method returns void and
 * reports, if at all, through the listener it is given.
 */
package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;

public interface IServerResponseHandler {
    public void handleCreateSession(final Response response);

    public void handleEndSession(final Response response);

    public void handleActionTaken(final Response response, final Context context);

    public void handleGetQualifiedOffers(final Response response,
                                         final Context context);

    public void handleGetFeaturedOffer(final Response response,
                                       final Context context);

    /**
     * The only handler with a return value; what the boolean means is up to the implementation.
     */
    public boolean handleGetDeviceBalance(final Response response,
                                          final Context context, final W3iListener listener, boolean showProgress);

    public void handleRedeemCurrency(final Response response,
                                     final Context context, final W3iListener listener,
                                     final GetDeviceBalanceResponseData balanceData, final boolean showProgress);

    public void handleSaveOfferClick(final Context context,
                                     final Response response, final long offerId);

    public void handleGetHistory(final Response response);

    public void handleMAAPSaveOfferClick(Context context, Response response);

    public void handleGetFeaturedOfferBanner(Response response);

    public void handleGetCTAOffers(Response response, final OnGetCTAOffersCompletedListener listener);

    public void handleCTAOfferClick(Response response, final OnTaskCompletedListener listener);

    public void handleMAAPFeaturedOfferResponse(final Context context, final Response response);
}
