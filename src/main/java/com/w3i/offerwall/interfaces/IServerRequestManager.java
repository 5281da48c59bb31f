package com.w3i.offerwall.interfaces;

import android.content.Context;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.OfferDownloadParams;

/**
 * Issues the server calls behind the offerwall. Most calls come in two forms: one takes an
 * OnTaskCompletedListener for completion and one does not.
 */
public interface IServerRequestManager {

    /**
     * saves the offerclick on the server
     *
     * @param context
     * @param offer
     * @param listener
     */
    public void saveOfferClick(final Context context, final OfferBasic offer, final OnTaskCompletedListener listener);

    /**
     * requests the device balance
     *
     * @param context
     * @param listener
     * @param showAlertDialog
     */
    public void getDeviceBalance(final Context context, final W3iListener listener,
                                 final boolean showAlertDialog);

    /**
     * Reports a named action. The listener is told when the request completes.
     */
    public void actionTaken(final String actionName, final Context context,
                            final OnTaskCompletedListener listener);

    /**
     * sends a create session request to the server
     */
    public void createSession();

    public void createSession(final OnTaskCompletedListener listener);

    /**
     * isAppExiting marks that the session is ending because the app is closing.
     */
    public void endSession(OnTaskCompletedListener listener, boolean isAppExiting);

    /**
     * Same action report, with no completion callback.
     */
    public void actionTaken(final String actionName, final Context context);

    /**
     * executes the pending requests
     */
    public void executePendingRequests();

    public void getFeaturedOffer(final Context context);

    public void getFeaturedOffer(final Context context,
                                 final OnTaskCompletedListener listener);

    public void getHistory(final Context context, final OnTaskCompletedListener listener);

    /**
     * Fetches the offers described by params. The listener receives either success or failure.
     */
    public void getQualifiedOffers(final Context context,
                                   final OfferDownloadParams params, final ProcessCompleteListener listener);

    /**
     * requests the currency redemption
     *
     * @param balance
     * @param listener
     * @param context
     * @param showProgress
     */
    public void redeemCurrency(final GetDeviceBalanceResponseData balance, final W3iListener listener,
                               final Context context, final boolean showProgress);

    /**
     * requests the currency redemption
     *
     * @param balance
     * @param listener
     * @param context
     * @param taskListener
     * @param showProgress
     */
    public void redeemCurrency(GetDeviceBalanceResponseData balance, W3iListener listener, Context context,
                               final OnTaskCompletedListener taskListener, boolean showProgress);

    /**
     * returns the Device Balance data
     *
     * @param context
     * @param listener
     * @param taskListener
     * @param showProgress
     */
    public void getDeviceBalance(Context context, W3iListener listener,
                                 final OnTaskCompletedListener taskListener, boolean showProgress);

    /**
     * saves the offerclick on the server
     *
     * @param context
     * @param offer
     */
    public void saveOfferClick(final Context context, final OfferBasic offer);

    /**
     * Releases what this manager holds.
     */
    public void release();
}
