/*
 * Collects fixed strings in one place: status texts for request checks and success, key names for
 * offer extras and flags, a log tag, a user agent, and labels for dialogs, lists and headers. Each
 * literal-initialized field is a compile-time constant that Java copies into the code using it, so
 * a changed value only reaches classes that are recompiled; the null fields are not constant
 * expressions and are read at run time.
 */
package com.w3i.common;

/**
 * Class that holds all HTTP statuses and other used Strings in the project
 *
 */
public class StringConstants {

    /**
     * HTTPServiceManager
     */
	public final static String HTTPSERVICEMANAGER_STATUS_REQUEST_NULL = "Request is null.";
    /**
     * One status text per kind of bad request input: a null request, a null or invalid URL, or a
     * null body or one that cannot be converted to UTF-8.
     */
    public final static String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL = "Request URL is null.";
    public final static String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID = "Request URL is invalid.";

    public final static String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL = "Request body is null.";
    public final static String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8 = "Error converting the request body to UTF-8.";

    /**
     * Text for a request that completed, the counterpart to the failure texts above.
     */
    public final static String HTTPSERVICEMANAGER_STATUS_SUCCESS = "Successfuly received.";
    
    // Used when creating complex video offers
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL = "VideoURL";
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL = "ActionURL";
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID = "ParentOfferId";
    public static final String COMPLEX_VIDEO_OFFER_EXTRA_CURRENCY_ID = "CurencyId";

    public static final String TAG = "NorthwindPublisherSdk";
    public final static String IS_RELOAD_ALL_OFFERS = "IsReloadAllOffers";

    public static final String REWARDS_SORT_BY = "Sort by";
    public static final String REWARDS_CURRENCY = "Currency";
    public static final String REWARDS_PRICE = "Price";
    public static final String REWARDS_NAME = "NAME";
    public static final String REWARDS_TOKENS = "TOKENS";
    public static final String REWARDS_CONINS = "COINS";

    public static final String BOTTOM_BAR_POWERED_BY = "Powered by";
    /**
     * The value starts with a space so it can follow the powered-by text directly when the two are
     * joined.
     */
    public static final String BOTTOM_BAR_W3I_MOBILE_SOLUTIONS = " Northwind Mobile Solutions";

    public static final String HISTORY_HEADER_STATUS = "Status";
    public static final String HISTORY_HEADER_REWARD = "Reward";
    public static final String HISTORY_HEADER_DATE = "Date";
    public static final String HISTORY_HEADER_NAME = "Name";

    public static final String FEATURED_OFFER_TITLE = "Earn Free Coins";
    public static final String FEATURED_OFFER_POSITIVE_BUTTON = "Get it Now";
    public static final String FEATURED_OFFER_NEGATIVE_BUTTON = "Cancel";

    public static final String OFFER_DOWNLOAD_INFO = "Earn free currency by downloading and opening any of these apps.";

    public static final String HELP_ALERT_TITLE = "Reward Questions";
    public static final String HELP_ALERT_BODY = "This email request will be sent to Northwind rewards program team.";
    public static final String USER_AGENT = "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";

    public static final String CURRENCY_AWARDED_MESSAGE_PATTERN = "PaymentSuccessAfpp";

    /**
     * These five URLs are null, so they are not compile-time constants and any reader must handle
     * a null value.
     */
    public static final String FEATURED_OFFER_DIALOG_BACKGROUND_URL = null;
    public static final String FEATURED_OFFER_DIALOG_BODY_BACKGROUND_URL = null;
    public static final String FEATURED_OFFER_DIALOG_TITLE_CLOSE_BUTTON_BACKGROUND_URL = null;
    public static final String FEATURED_OFFER_DIALOG_BUTTON_UP_URL = null;
    public static final String FEATURED_OFFER_DIALOG_BUTTON_DOWN_URL = null;

	public static final String CTA_DIALOG_TITLE = "Thanks for Watching";
	/**
	 * The embedded newline splits this label over two lines where the text is shown.
	 */
	public static final String CTA_DIALOG_YOUVE_EARNED = "You've\nearned";

	public static final String MESSAGE_DIALOG_BUTTON_TEXT = "Ok";
}
