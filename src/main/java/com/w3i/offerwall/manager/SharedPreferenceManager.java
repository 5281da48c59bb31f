package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the SDK's persistent values in SharedPreferences. The (Context) constructor opens the
 * preferences once for the whole process; instances made with the no-arg constructor use what
 * was opened then, until release().
 */
public class SharedPreferenceManager
{
	private static final String PREFERENCES_NAME = "com.w3i.offerwall";
	private static final String KEY_PREVIOUS_SESSION_ID = "PreviousSessionId";
	private static final String KEY_PREVIOUS_SESSION_END_TIME = "PreviousSessionEndTime";
	private static final String KEY_BALANCES = "Balances";
	private static final String KEY_REDEEM_BALANCE = "RedeemBalance";
	private static final String KEY_INTERSTITIAL_URL = "InterstitialUrl";
	private static final String KEY_INTERSTITIAL_BODY = "InterstitialBody";

	private static volatile SharedPreferences sharedPreferences = null;

	public SharedPreferenceManager()
	{}

	public SharedPreferenceManager(Context context)
	{
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isInitialized()
	{
		return sharedPreferences != null;
	}

	/*
	 * Drops the preferences; a (Context) constructor must run again before further use.
	 */
	public static void release()
	{
		sharedPreferences = null;
	}

	public void storePreviousSessionId(long sessionId)
	{
		sharedPreferences.edit().putLong(KEY_PREVIOUS_SESSION_ID, sessionId).commit();
	}

	/*
	 * Returns -1 (SessionManager.NO_PREVIOUS_SESSION_ID) when no session id was stored.
	 */
	public long getPreviousSessionId()
	{
		return sharedPreferences.getLong(KEY_PREVIOUS_SESSION_ID, SessionManager.NO_PREVIOUS_SESSION_ID);
	}

	public void storePreviousSessionEndTime(String endTime)
	{
		sharedPreferences.edit().putString(KEY_PREVIOUS_SESSION_END_TIME, endTime).commit();
	}

	public String getPreviousSessionEndTime()
	{
		return sharedPreferences.getString(KEY_PREVIOUS_SESSION_END_TIME, null);
	}

	/*
	 * Stores the GetDeviceBalance response JSON; null clears it (putString(key, null) removes the key).
	 */
	public void storeBalances(String balancesJson)
	{
		sharedPreferences.edit().putString(KEY_BALANCES, balancesJson).commit();
	}

	public String loadBalances()
	{
		return sharedPreferences.getString(KEY_BALANCES, null);
	}

	/*
	 * Stores the RedeemDeviceBalance response JSON; null clears it (putString(key, null) removes the key).
	 */
	public void storeRedeemBalance(String redeemBalanceJson)
	{
		sharedPreferences.edit().putString(KEY_REDEEM_BALANCE, redeemBalanceJson).commit();
	}

	public String loadRedeemBalance()
	{
		return sharedPreferences.getString(KEY_REDEEM_BALANCE, null);
	}

	public void storeInterstitial(String url, String body)
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_INTERSTITIAL_URL, url);
		editor.putString(KEY_INTERSTITIAL_BODY, body);
		editor.commit();
	}

	public String loadInterstitialUrl()
	{
		return sharedPreferences.getString(KEY_INTERSTITIAL_URL, null);
	}

	public String loadInterstitialBody()
	{
		return sharedPreferences.getString(KEY_INTERSTITIAL_BODY, null);
	}

	public void clearInterstitialData()
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(KEY_INTERSTITIAL_URL);
		editor.remove(KEY_INTERSTITIAL_BODY);
		editor.commit();
	}
}
