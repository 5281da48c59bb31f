package com.w3i.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.common.ServerConfig;
import com.w3i.common.Version;
import com.w3i.offerwall.business.Balance;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.MessageDialog;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;
import com.w3i.offerwall.listeners.ResponseListener;
import com.w3i.offerwall.listeners.W3iSessionListener;
import com.w3i.offerwall.maap.BannerCreated;
import com.w3i.offerwall.maap.MAAPManager;
import com.w3i.offerwall.maap.NonIncentedBanner;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.BannerManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.ManagementService;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.ui.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class W3iPublisher<br>
 * Allows access to the w3i SDK features e.g. offerwall, rate my app,
 * currency redeem.
 * 
 */
public class W3iPublisher {

	/**
	 * Static field for rate my app action
	 */
	public static final int ACTION_RATE_APP = 100;

	/**
	 * Static field for upgrade my app action
	 */
	public static final int ACTION_UPGRADE_APP = 101;

	/**
	 * Initializes the {@link com.w3i.offerwall.W3iPublisher W3iPublisher}
	 * object and the W3i Managers. <br>
	 * <br>
	 * The {@link ApplicationInputs} object that is provided must be non-Null
	 * as it contains the application specific data (<b>AppID, AppName,
	 * PubUserID, PackageName</b>). No session is created here.
	 * 
	 * @param context
	 *            the context from the application
	 * @param appInputs
	 *            the application input details {@link ApplicationInputs}
	 * @throws IllegalArgumentException
	 *             if appInputs is null
	 */
	public W3iPublisher(Context context, ApplicationInputs appInputs) {
		// check if application inputs is null
		if (appInputs == null) {
			Log.e("Inputs cannot be null in W3iPublisher.intialize().");
			throw new IllegalArgumentException(
					"Inputs cannot be null in W3iPublisher.intialize().");
		}

		// Passes false, so this constructor never creates a session; createSession() must be
		// called before showIncentOfferWall() or showNonIncentOfferWall() can return true.
		initialize(context, appInputs.getAppId(), appInputs
				.getApplicationName(), appInputs.getPackageName(), appInputs
				.getPublisherUserId(), false);
	}

	/**
	 * Initializes the {@link W3iPublisher} object and the W3i Managers and
	 * creates a new session. <br>
	 * <br>
	 * The inputs (<b>AppID, AppName, PubUserID, PackageName</b>) identify the
	 * app within the w3i system.
	 * 
	 * @param context
	 *            the context from the application
	 * @param applicationId
	 *            the application id from w3i account
	 * @param applicationName
	 *            the application name from w3i account
	 * @param packageName
	 *            the application package name from w3i account
	 * @param publisherUserId
	 *            the application publisher user id from w3i account
	 */
	public W3iPublisher(Context context, int applicationId,
			String applicationName, String packageName, String publisherUserId) {
		// Passes true, so a session request is made as the last step of construction, after all
		// shared data is stored.
		initialize(context, applicationId, applicationName, packageName,
				publisherUserId, true);
	}

	/**
	 * The actual initialization takes place in this method. <br>
	 * This method will check the context, application id and package name
	 * parameters and throw an exception if one of them is invalid. <br>
	 * 
	 * 
	 * @param context
	 *            the context from the application.
	 * @param applicationId
	 *            the application id from w3i account.
	 * @param applicationName
	 *            the application name from w3i account.
	 * @param packageName
	 *            the application package name from w3i account.
	 * @param publisherUserId
	 *            the application publisher user id from w3i account.
	 * @param willCallCreateSession
	 *            flag to determine whether the sdk's session manager will call
	 *            createSession at initialization
	 * @throws IllegalArgumentException
	 *             if context is null, if application id is not greater than
	 *             zero, if package name is null or empty.
	 */
	protected void initialize(Context context, int applicationId,
			String applicationName, String packageName, String publisherUserId,
			boolean willCallCreateSession) {
		// Check if context exists
		if (context == null) {
			Log.e("Context cannot be null in W3iPublisher.intialize().");
			throw new IllegalArgumentException(
					"Context cannot be null in W3iPublisher.intialize().");
		}

		// Null name and user id become "" so the stored values are never null. Validation throws
		// before anything is stored, so rejected input leaves the shared data unchanged.
		if (applicationName == null) {
			applicationName = "";
		}

		if (publisherUserId == null) {
			publisherUserId = "";
		}

		// Check if app id provided is valid
		if (applicationId <= 0) {
			// Zero and negative ids are rejected, e.g. 0 gives "0 is not a valid application id.".
			String msg = (applicationId + " is not a valid application id.");
			Log.e(msg);
			throw new IllegalArgumentException(msg);
		}

		// Check if package name is provided and is valid
		if (packageName == null || packageName.trim().equals("")) {
			String msg = "Package name cannot be empty or null.";
			Log.e(msg);
			throw new IllegalArgumentException(msg);
		}

		// Sets the context in the Shared Data Manager
		PublisherSharedDataManager.setContext(context.getApplicationContext());

		// Sets the application id in the Shared Data Manager
		PublisherSharedDataManager.setAppId(applicationId);

		PublisherSharedDataManager.setApplicationName(applicationName);

		// Sets the Publisher User Id in the Shared Data Manager
		PublisherSharedDataManager.setPublisherUserId(publisherUserId);

		// Sets the package name in the Shared Data Manager
		PublisherSharedDataManager.setPackageName(packageName);

		// Sets shared preference manager
		new SharedPreferenceManager(context);

		if (willCallCreateSession) {
			createSession();
		}
	}

	/**
	 * Returns the {@link ThemeManager} object that can be used to modify the
	 * W3i SDK ui.
	 * 
	 * @return {@link ThemeManager} object that manages the UI layer of the W3i
	 *         SDK
	 */
	public ThemeManager getThemeManager() {
		return ThemeManager.getInstance();
	}

	/**
	 * Enables the log messages to be printed in logcat
	 * 
	 * @param isEnabled
	 *            true to show log messages
	 */
	public void enableLogging(boolean isEnabled) {
		Log.enableLogging(isEnabled);
	}

	/**
	 * Executes the main Offer Wall UI screen.<br>
	 * 
	 */
	public void showOfferWall() {
		Log.d("SDK version: " + Version.PUBLISHER);
		Log.d("Sub Id: 00000000-0000-0000-0000-000000000000");

		// Any failure is only logged; the caller gets no signal that the wall was not shown.
		try {

			// Uses the application context stored by initialize(), not an Activity context.
			Context context = PublisherSharedDataManager.getContext();

			ActivityManager manager = new ActivityManager();

			manager.startOfferwallActivity(context);

			Log.d("In W3iPublisher: Showing OfferWall");

		} catch (Exception excep) {
			Log.e("There was an unexpected exception while showing the OfferWall.",
					excep);
		}
	}

	/**
	 * This method will start a web based offerwall activity. The
	 * {@link SessionManager} is used to get the sessionId for the web request.
	 * 
	 * @return True, if an attempt was made to show the offerwall. Will
	 *         return false if no session is present. Will attempt to create a
	 *         new session for future calls.
	 */
	public boolean showIncentOfferWall() {
		try {
			// check if there is a valid session
			boolean hasSession = SessionManager.hasSession();

			// if session is existing
			if (hasSession) {
				// URL is the configured form of "Afpp?SessionId=" with the session id appended,
				// e.g. session 42 ends in "Afpp?SessionId=42".
				String url = ServerConfig
						.applyConfiguration("Afpp?SessionId=");

				url += SessionManager.getSessionId();

				Context context = PublisherSharedDataManager.getContext();

				ActivityManager manager = new ActivityManager();

				manager.startWebOfferwallActivity(context, url);

				Log.d("In W3iPublisher: Showing AFPP Web OfferWall");

				return true;

			} else {
				// create a new session for subsequent calls to this method
				SessionManager.createSession();

				// Even after the session request above, this call returns false; only a later
				// call, when hasSession() is true, opens the wall.
				Log.d("In W3iPublisher: Cannot show AFPP Web Offerwall - No Session");
			}

		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught while showing AFPP Web Offerwall",
					excep);
		}

		// no session exists or showing failed
		return false;
	}

	/**
	 * This method will start a web based non-reward offerwall activity. The
	 * {@link SessionManager} is used to get the sessionId for the web request.
	 * 
	 * @return True, if an attempt was made to show the offerwall. Will
	 *         return false if no session is present. Will attempt to create a
	 *         new session for future calls.
	 */
	public boolean showNonIncentOfferWall() {
		try {
			// check if there is a valid session
			boolean hasSession = SessionManager.hasSession();

			if (hasSession) {
				// Same contract as showIncentOfferWall(), but built from "Maap?SessionId=" and
				// returning false from each branch instead of falling through.
				String url = ServerConfig
						.applyConfiguration("Maap?SessionId=");

				url += SessionManager.getSessionId();

				Context context = PublisherSharedDataManager.getContext();

				ActivityManager manager = new ActivityManager();

				manager.startWebOfferwallActivity(context, url);

				Log.d("In W3iPublisher: Showing non-reward Web OfferWall");

				return true;

			} else {
				// create a new session for subsequent calls to this method
				SessionManager.createSession();

				Log.d("In W3iPublisher: Cannot show non-reward Web Offerwall - No Session");

				return false;

			}

		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught while showing non-reward Web Offerwall",
					excep);

			return false;
		}
	}

	/**
	 * Releases all managers. <br>
	 * Ends the current session, releases the management service, clears the
	 * stored interstitial data and releases the shared preference manager.
	 */
	public void release() {
		// Steps run in order inside one try; if an earlier step throws, the later ones are skipped
		// and the exception is only logged.
		try {

			ServerRequestManager serverRequestManager = ServerRequestManager
					.getInstance();

			serverRequestManager.endSession(null, true);

			ManagementService managementService = ManagementService
					.getInstance();

			managementService.release();

			// Interstitial data is cleared before the static SharedPreferenceManager.release()
			// below releases the shared data it still holds.
			new SharedPreferenceManager().clearInterstitialData();

			// Releases all shared data that are still stored
			// with the shared preference manager
			SharedPreferenceManager.release();

		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught while releasing the managers",
					excep);
		}

	}

	/**
	 * Shows the Rate My App Dialog. <br>
	 * <br>
	 * The dialog will be shown only when an Internet connection is available.
	 * <br>
	 * Will open the android app market to rate the app if the user pushes the
	 * RATE button on the dialog.
	 * 
	 * @param activity
	 *            The calling Activity from your app.
	 * @param dialogInputs
	 *            The inputs for creating the Rate My App dialog
	 *            {@link DialogInputs}.
	 * @param clickListener
	 *            Set to null if no callback is required. Otherwise a
	 *            {@link W3iClickListener} or a {@link W3iClickListenerV2}
	 *            that also receives the action id.
	 */
	public void rateMyApp(Activity activity, DialogInputs dialogInputs,
			W3iClickListenerBase clickListener) {
		try {
			// A blank package name or a null dialogInputs ends in an exception that the catch
			// below only logs, so no dialog is shown and the listener is never called.
			String packageName = PublisherSharedDataManager.getPackageName();
			String appName = PublisherSharedDataManager.getApplicationName();

			// Check if packageName is missing
			if (packageName == null || packageName.trim().equals(""))
				throw new NullPointerException(
						"Package name cannot be empty or null in dialog inputs.");

			// Only the defaults differ: "Currency" for the title and "currency" for the message. A
			// supplied name is used unchanged in both. With name "Coins", amount 50, app "Foo":
			// title "Earn FREE Coins", message "If you like Foo, please rate it and earn 50
			// Coins.". With no name, amount 0, blank app name: "...earn free currency.".
			String currencyName = dialogInputs.getCurrencyName() == null ? "Currency"
					: dialogInputs.getCurrencyName();
			String currencyNamePlural = dialogInputs.getCurrencyName() == null ? "currency"
					: dialogInputs.getCurrencyName();
			String title = "Earn FREE " + currencyName;
			String appTitle = appName != null && !appName.trim().equals("") ? appName
					: "this app";
			String messageContent = "If you like " + appTitle
					+ ", please rate it and earn "
					+ (dialogInputs.getCurrencyAmount() == 0 ? "free"
							: dialogInputs.getCurrencyAmount() + "") + " "
					+ currencyNamePlural + ".";

			showRateUpgradeDialog(activity, dialogInputs.getIcon(), packageName,
					title, messageContent, "Rate", clickListener,
					ACTION_RATE_APP);
		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught in rateMyApp()", excep);
		}
	}

	/**
	 * Shows the Upgrade My App Dialog. <br>
	 * <br>
	 * The dialog will be shown only when an Internet connection is available.
	 * <br>
	 * Will open the android app market if the user pushes the UPGRADE button
	 * on the dialog.
	 * 
	 * @param activity
	 *            The calling Activity from your app.
	 * @param dialogInputs
	 *            The inputs for creating the Upgrade My App dialog
	 *            {@link DialogInputs}.
	 * @param clickListener
	 *            Set to null if no callback is required. Otherwise a
	 *            {@link W3iClickListener} or a {@link W3iClickListenerV2}
	 *            that also receives the action id.
	 */
	public void upgradeMyApp(Activity activity, DialogInputs dialogInputs,
			W3iClickListenerBase clickListener) {
		try {
			String packageName = PublisherSharedDataManager.getPackageName();
			String appName = PublisherSharedDataManager.getApplicationName();

			// Check if packageName is missing
			if (packageName == null || packageName.trim().equals(""))
				throw new NullPointerException(
						"Package name cannot be empty or null in dialog inputs.");

			String currencyName = dialogInputs.getCurrencyName() == null ? "Currency"
					: dialogInputs.getCurrencyName();
			String currencyNamePlural = dialogInputs.getCurrencyName() == null ? "currency"
					: dialogInputs.getCurrencyName();
			String title = "Earn FREE " + currencyName;

			String appTitle = appName != null && !appName.trim().equals("") ? appName
					: "this app";

			// Example with name "Gems", amount 10, app "Foo": "Enable automatic updating of Foo at
			// Android Market and earn 10 Gems.".
			String messageContent = "Enable automatic updating of "
					+ appTitle
					+ " at Android Market and earn "
					+ (dialogInputs.getCurrencyAmount() == 0 ? "free"
							: dialogInputs.getCurrencyAmount() + "") + " "
					+ currencyNamePlural + ".";

			showRateUpgradeDialog(activity, dialogInputs.getIcon(), packageName,
					title, messageContent, "Upgrade", clickListener,
					ACTION_UPGRADE_APP);
		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught in upgradeMyApp()", excep);
		}
	}

	/**
	 * Shows either the rate or the upgrade app dialogs according to input given
	 * 
	 * @param activity
	 *            The calling Activity from your app.
	 * @param icon
	 *            the icon of the dialog
	 * @param packageName
	 *            the package name of the application
	 * @param dialogTitle
	 *            the dialog title
	 * @param dialogMessage
	 *            the dialog message
	 * @param okButtonText
	 *            the ok button text
	 * @param clickListener
	 *            the click listener to get ok and cancel button action
	 * @param action
	 *            id for rate or upgrade
	 */
	protected static void showRateUpgradeDialog(final Activity activity,
			final Drawable icon, final String packageName,
			final String dialogTitle, final String dialogMessage,
			final String okButtonText,
			final W3iClickListenerBase clickListener, final int action) {

		try {
			// When offline, nothing is shown and the click listener is never called.
			if (NetworkConnectionManager.getInstance(activity).isConnected()) {

				Dialog urDialog = DialogManager.getInstance()
						.showRateUpgradeDialog(activity, dialogTitle,
								dialogMessage, okButtonText, null);

				// A dialog that is not a MessageDialog causes a ClassCastException, which the
				// catch below logs; no dialog listeners are set in that case.
				final MessageDialog dialog = (MessageDialog) urDialog;
				dialog.setDialogIcon(icon);

				View.OnClickListener onOkClick = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent rateMyAppIntent = new Intent(
								Intent.ACTION_VIEW);
						rateMyAppIntent.setData(Uri
								.parse("market://details?id="
										+ packageName));
						rateMyAppIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						activity.startActivity(rateMyAppIntent);

						if (clickListener != null) {
							// W3iClickListener is checked first, so a listener implementing both
							// interfaces only gets onClick(boolean). A V2 listener also gets
							// ACTION_RATE_APP (100) or ACTION_UPGRADE_APP (101). Any other
							// W3iClickListenerBase gets no callback.
							if (clickListener instanceof W3iClickListener)
								((W3iClickListener) clickListener)
										.onClick(true);
							else if (clickListener instanceof W3iClickListenerV2) {
								((W3iClickListenerV2) clickListener)
										.onClick(action, true);
							}
						}
						// The dialog is dismissed only after the listener returns, so the callback
						// runs while it is still showing.
						if (dialog != null) {
							dialog.dismiss();
						}
					}

				};

				View.OnClickListener onClose = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							if (clickListener instanceof W3iClickListener)
								((W3iClickListener) clickListener)
										.onClick(false);
							else if (clickListener instanceof W3iClickListenerV2) {
								((W3iClickListenerV2) clickListener)
										.onClick(action, false);
							}
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}

				};

				// The dialog was built with a null listener; the button and close handlers are
				// attached only after show().
				dialog.show();

				dialog.setOnButtonClickListener(onOkClick);

				dialog.setOnCloseListener(onClose);
			}
		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught in showRateUpgradeDialog()",
					excep);
		}

	}

	/**
	 * Requests the featured offer that is currently active, if an Internet
	 * connection is available.
	 * 
	 * @param activity
	 *            the activity on which the featured offer is shown
	 */
	public void showFeaturedOffer(Activity activity) {

		try {

			// When offline, nothing is requested and nothing is logged.
			if (NetworkConnectionManager.getInstance(activity).isConnected()) {
				// call getFeaturedOffer and show dialog
				ServerRequestManager.getInstance().getFeaturedOffer(activity);

			} 

		} catch (Exception exception) {
			Log.e("There was a problem calling GetFeaturedOffer", exception);
		}

	}

	/**
	 * Creates a featured offer banner within the parent view specified in
	 * this method and requests the featured offer banner from the server, if
	 * an Internet connection is available.
	 * 
	 * @param parent
	 *            the parent ViewGroup of the banner
	 * @param params
	 *            The Layout Params that will be applied to the new banner.
	 * @param index The index to add the banner into the parent ViewGroup
	 */
	public void showFeaturedOfferBanner(ViewGroup parent, ViewGroup.LayoutParams params,
			int index) {
		try {

			NetworkConnectionManager networkMgr = NetworkConnectionManager
					.getInstance(parent.getContext());

			// When offline, no banner view is created and no request is sent.
			if (!networkMgr.isConnected()) {
				Log.e("No Internet Connectivity");
			} else {
				// The banner view is created in the parent before the banner request is sent.
				BannerManager.createBanner(parent, params, index);

				ServerRequestManager.getInstance().getFeaturedOfferBanner();
			}

		} catch (Exception e) {
			Log.e("There was a problem calling GetFeaturedOfferBanner", e);
		}
	}

	/**
	 * Requests the device balance to redeem the user's currency and shows
	 * the resulting messages.
	 * 
	 * @param activity
	 *            The calling Activity.
	 * @param currencyListener
	 *            The listener listening to the redeem call that will get the
	 *            result {@link W3iListener}. If null, the previously set
	 *            listener is used.
	 */
	public void redeemCurrency(Activity activity, W3iListener currencyListener) {
		// Messages are shown by default.
		redeemCurrency(activity, currencyListener, true);
	}

	/**
	 * Method that will call the GetDeviceBalance server call and cache the
	 * result, unless there already is a stored redeem balance
	 * @param context
	 * 			to check if there was any previous stored balances		
	 * @param listener
	 * 			notified on completion
	 */
	public void getAvailableBalances(Context context,ResponseListener listener) {
		// check if there already is a stored balance
		SharedPreferenceManager prefs = new SharedPreferenceManager(context);
		// A stored redeem balance that parses stops the server call: the listener gets
		// onComplete(true) at once and the old data is kept until transferBalances() clears it.
		// This method has no try/catch, so exceptions reach the caller.
		String storedRedeemBalance = prefs.loadRedeemBalance();
		RedeemDeviceBalanceResponseData data = JsonParserFactory
				.getRedeemDeviceBalance(storedRedeemBalance);
		// if there are none
		if (data == null) {
				Log
				.d("W3iPublisher.getAvailableBalances(): There are no stored balances. Running GetDeviceBalance call");
				// calls GetDeviceBalanceAndCache from ServerRequestManager
				ServerRequestManager.getInstance().getDeviceBalanceAndCache(
						context, listener);
			} else {
				// raises success listener
				if (listener != null) {
					listener.onComplete(true);
				}
				Log
				.e(
								"W3iPublisher.getAvailableBalances() -> There are balances already available. Please call W3iPublisher.transferBalances().");
			}
		}

	/**
	 * 
	 * Method to get the available balances previously gathered from 
	 * W3iPublisher.getAvailableBalances(). The stored balances are cleared.
	 * @param context
	 * 			for SharedPreferenceManager operations
	 * @param showDialog
	 * 		flag to show messages and violations dialog
	 * @return
	 * 		retrieves a List<{@link Balance}> or an empty list if there are no stored balances
	 * 
	 */
	public List<Balance> transferBalances(Context context, boolean showDialog) {
		
		// Starts as an empty list, so callers get an empty list rather than null when either
		// stored value fails to parse or the parsed balance list is null or empty.
		List<Balance> balances = new ArrayList<Balance>();
		// gets the stored Balances data for parsing
		SharedPreferenceManager prefs = new SharedPreferenceManager(context);
		String storedBalances = prefs.loadBalances();
		String storedRedeemBalance = new SharedPreferenceManager(context)
				.loadRedeemBalance();
		// gets the available device balance
		GetDeviceBalanceResponseData deviceBalance = JsonParserFactory
				.getAvailableDeviceBalance(storedBalances);
		// gets the redeemed device balances
		RedeemDeviceBalanceResponseData redeemBalance = JsonParserFactory
				.getRedeemDeviceBalance(storedRedeemBalance);

		// check if there are balances to be redeemed
		if (redeemBalance == null || deviceBalance== null) {
			Log
					.d("W3iPublisher.trasferBalance: There are no balances to redeemed");
		} else {
			// if there are list of balances
			if (deviceBalance.getBalances() != null && deviceBalance.getBalances().size() > 0) {
				Log
						.d("W3iPublisher.trasferBalance: There are balances to be redeemed");
				balances = deviceBalance.getBalances();
				if (showDialog) {
					DialogManager.getInstance().showMessagesDialog(context,
							redeemBalance.getMessages(), redeemBalance.getViolations());
				}

			} else {
				Log
						.d("W3iPublisher.trasferBalance: There are no balances to redeemed");
			}
		}
		// Both stored values are cleared on every path, including when nothing was parsed or the
		// list was empty, so a second call returns an empty list until getAvailableBalances()
		// stores new data.
		SharedPreferenceManager pref = new SharedPreferenceManager(context);
		pref.storeRedeemBalance(null);
		pref.storeBalances(null);
		return balances;
	}

	/**
	 * Sets the visibility for the featured offer banner View of the
	 * BannerManager.
	 * 
	 * @param visibility
	 *            int - e.g. <b>View.VISIBLE</b>, <b>View.INVISIBLE</b>
	 */
	public void setFeaturedOfferBannerVisibility(int visibility) {
		BannerManager.setBannerVisibility(visibility);
	}

	/**
	 * Sets the {@link android.view.ViewGroup.LayoutParams} for the featured
	 * offer banner View of the BannerManager.
	 * 
	 * @param params
	 *            The <b>LayoutParams</b> that will be applied to the
	 *            featured offer banner View.
	 */
	public void setFeaturedOfferBannerLayoutParams(ViewGroup.LayoutParams params) {
		BannerManager.setBannerLayoutParams(params);
	}

	/**
	 * Releases the featured offer banner of the BannerManager.
	 */
	public void dismissFeaturedOfferBanner() {
		BannerManager.release();
	}

	/**
	 * Requests the device balance to redeem the user's currency.
	 * 
	 * @param activity
	 *            The calling Activity.
	 * @param currencyListener
	 *            The listener listening to the redeem call that will get the
	 *            result {@link W3iListener}. If null, the previously set
	 *            listener is used.
	 * @param showDialog
	 * 			  A boolean value to decide whether messages are shown.
	 */
	public void redeemCurrency(Activity activity, W3iListener currencyListener,
			boolean showDialog) {
		try {

			NetworkConnectionManager.getInstance(activity);

			// A non-null listener replaces the stored one. A null listener reuses the stored one,
			// which is null if none was ever set.
			if (currencyListener != null) {
				PublisherSharedDataManager.setCurrencyListener(currencyListener);
			} else {
				currencyListener = PublisherSharedDataManager
						.getCurrencyListener();
			}

			ServerRequestManager.getInstance().getDeviceBalance(activity,
					currencyListener, showDialog);

		} catch (Exception excep) {
			Log.e("W3iPublisher: Exception caught in redeemCurrency()", excep);
		}
		
	}

	/**
	 * Creates a session with the passed in listener
	 * 
	 * @param listener
	 *            object notified when session information is received
	 */
	public void createSession(W3iSessionListener listener) {

		try {
			SessionManager.createSession(listener);

		} catch (Exception excep) {
			Log.e(
					"W3iPublisher: Exception caught in createSession()",
					excep);
		}

	}

	/**
	 * Creates a new session for the user
	 */
	public void createSession() {
		// Same as createSession(W3iSessionListener) with no listener to notify.
		createSession(null);
	}

	/**
	 * End current session for the user
	 */
	public void endSession() {

		try {
			SessionManager.endSession();

		} catch (Exception excep) {
			Log
					.e(
							"W3iPublisher: Exception caught in endSession()",
							excep);

		}

	}

	/**
	 * Returns the current session ID
	 * 
	 * @return -1 if there is no current session, otherwise returns the session
	 *         id
	 */
	public long getSessionId() {
		// -1 stands for no session; check for it before using the value as a session id.
		if (SessionManager.hasSession())
			return SessionManager.getSessionId();
		return -1;
	}

	/**
	 * Retrieves a Featured Offer without showing it, so it can be shown at a
	 * later stage through showCachedFeaturedOffer()
	 * 
	 * @param context
	 *            Of the application.
	 * @param listener
	 *            Will be notified once the network request gets a response.
	 */
	public void getAndCacheFeaturedOffer(Context context,
			ResponseListener listener) {

		// set callback
		PublisherSharedDataManager.setFeaturedAlertListener(listener);

		// set flag to not show popup
		PublisherSharedDataManager.setShowFeaturedOfferDialog(false);

		// The listener and the no-popup flag are stored before the request is sent.
		ServerRequestManager.getInstance().getFeaturedOffer(context);
	}
	
	/**
	 * Shows the previously cached Featured Offer from getAndCacheFeaturedOffer(), if available
	 * 
	 * @param context
	 *            Of the application that will show the featured offer dialog.
	 */
	public void showCachedFeaturedOffer(Context context) {
		
		// Null when nothing has been cached; then no dialog is shown.
		GetFeaturedOfferResponseData data =PublisherSharedDataManager.getFeaturedOffer(); 
		
		if(data!=null){
			
			DialogManager.getInstance().showFeaturedOfferDialog(context, data);
		}
		
	}

	/**
	 * Creates a non-incented Banner Ad.
	 * 
	 * @param context
	 *            of the current Activity
	 * @param listener
	 *            object that will be notified when the banner is created.
	 * @return the result of the banner creation request
	 */
	public boolean createNonIncentedBanner(Context context,
			BannerCreated listener) {

		return MAAPManager.createBanner(context, listener);

	}

	/**
	 * Creates a non-incented Banner Ad.
	 * 
	 * @param context
	 *            of the current Activity
	 * @param listener
	 *            object that will be notified when the banner is created.
	 * @param showRightAway
	 *            flag to determine whether the banner is shown right away
	 * @return the result of the banner creation request
	 */
	public boolean createNonIncentedBanner(Context context,
			BannerCreated listener, boolean showRightAway) {

		return MAAPManager.createBanner(context, listener, showRightAway);

	}

	/**
	 * Creates a Non-Incent Banner at a specific position of a parent
	 * ViewGroup.<br>
	 * 
	 * @param activity
	 *            of the current application.
	 * @param parentId
	 *            of the ViewGroup where the banner will be set that will be
	 *            passed in the findViewById() method of this activity.
	 * @param params
	 *            to be set to the Banner View when put in its space.
	 * @param index
	 *            The index to add the banner into the ViewGroup. A negative
	 *            value adds it as last child of the parent View.
	 * @throws IllegalArgumentException
	 *             if no view with the given id exists or it is not a ViewGroup
	 */
	public boolean createNonIncentedBanner(Activity activity, int parentId,
			ViewGroup.LayoutParams params, int index) {

		// Unlike most methods here, the IllegalArgumentException for a missing or non-ViewGroup
		// parent is not caught and reaches the caller.
		View parent = activity.findViewById(parentId);

		if (parent == null) {
			throw new IllegalArgumentException(
					"The index for the parent ViewGroup of the banner provided is invalid.");
		}

		if (!(parent instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"The view with index "
							+ parentId
							+ " is not an instance of ViewGroup.");
		}

		return createNonIncentedBanner((ViewGroup) parent, params, index);
	}

	/**
	 * Creates a Non-Incent Banner at a specific position of a parent
	 * ViewGroup.<br>
	 * 
	 * @param parent
	 *            view that will hold the banner
	 * @param params
	 *            the layout params set to the banner view when put in its new
	 *            parent
	 * @param index
	 *            The index to add the banner into the ViewGroup. A negative
	 *            value adds it as last child of the parent View.
	 * @return false if parent is null, otherwise the result of the banner
	 *         creation request
	 */
	public boolean createNonIncentedBanner(final ViewGroup parent,
			final ViewGroup.LayoutParams params, final int index) {

		// A null parent returns false without sending a banner request.
		if (parent == null) {
			return false;
		}

		BannerCreated listener = new BannerCreated() {
			@Override
			public void bannerCreated(View banner) {
				// instanceof is false for null, so a null banner or another view type returns here
				// without touching the parent.
				if (!(banner instanceof NonIncentedBanner))
					return;

				if (banner != null) {

					if (params != null) {
						banner.setLayoutParams(params);
					}

					((NonIncentedBanner) banner).setParent(parent);

					// the banner is already a child of the parent
					View findBanner = parent.findViewById(NonIncentedBanner.BANNER_ID);

					// The banner may already be attached to this parent from an earlier callback;
					// adding a view that already has a parent throws IllegalStateException, so the
					// add is skipped when the lookup returns this same banner.
					if (findBanner == banner) {
						return;
					}

					// A negative index appends as the last child; 0 inserts first.
					if (index >= 0)
						parent.addView(banner, index);
					else
						parent.addView(banner);
					

				}
			}
		};

		// Always requests the banner with showRightAway true; the listener above places it in the
		// parent.
		return MAAPManager.createBanner(parent.getContext(), listener, true);
	}

	/**
	 * Destroys the non-incented Banner Ad.
	 */
	public void destroyNonIncentedBanner() {
		MAAPManager.destroyBanner();
	}

	/**
	 * Creates and shows a non-incented Interstitial.
	 * 
	 * @param context
	 *            of the current Activity
	 */
	public boolean showNonIncentedInterstitial(Context context) {

		// Shown right away, with no download listener.
		return MAAPManager.createInterstitial(context, null, true);

	}

	/**
	 * Creates a non-incented Interstitial.
	 * 
	 * @param context
	 *            of the current Activity
	 * @param listener
	 *            that will be notified whether the download of the Interstitial
	 *            is complete.
	 * @param showRightAway
	 *            flag to determine whether the interstitial is shown right
	 *            away or kept pending for showNonIncentedPendingInterstitial().
	 */
	public boolean showNonIncentedInterstitial(Context context,
			OnInterstitialDownloadComplete listener, boolean showRightAway) {

		// With showRightAway false, the interstitial stays pending until
		// showNonIncentedPendingInterstitial() is called.
		return MAAPManager.createInterstitial(context, listener, showRightAway);

	}

	/**
	 * This method will show the pending Interstitial Ad, if any.
	 * 
	 * @param context
	 *            of the current Activity
	 * @return the result of showing the pending interstitial.
	 * 
	 */
	public boolean showNonIncentedPendingInterstitial(Context context) {
		return MAAPManager.showPendingInterstitial(context);
	}

	/**
	 * Shows the non-incented featured Offer.
	 * 
	 * 
	 * @param activity
	 *            The calling Activity from your app.
	 */
	public void showNonIncentedFeaturedOffer(Activity activity) {

		// Exceptions are only logged and do not reach the caller.
		try {
			MAAPManager.showFeaturedOffer(activity);

		} catch (Exception e) {
			Log
					.e(
							"Unexpected exception caught in showNonIncentedFeaturedOffer()",
							e);
		}
	}

}
