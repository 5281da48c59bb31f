/*
 * Each public method hands its JSON string and one response class to the shared generic parse
 * helper, so all of them share one null, blank and error policy. The class keeps no state between
 * calls, and a new Gson is built for every parse. Callers get either a filled response object or
 * null, and must check for null before use.
 */
package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.w3i.common.Log;
import com.w3i.offerwall.business.CTAOfferClickResponseData;
import com.w3i.offerwall.business.DeviceHistoryResponseData;
import com.w3i.offerwall.business.GetCTAOffersResponseData;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.GetFeaturedOfferResponseData;
import com.w3i.offerwall.business.GetQualifiedOffersResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;
import com.w3i.offerwall.business.SaveOfferClickResponseData;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.maap.MAAPFeaturedOfferResponseData;
import com.w3i.offerwall.maap.MAAPSaveOfferClickResponseData;

/**
 * Turns the server's JSON responses into their data objects with Gson. Every parser returns null
 * for a null, blank or unparsable string.
 */
public class JsonParserFactory
{
	/**
	 * Private constructor: every member is static, so no instance is ever needed.
	 */
	private JsonParserFactory()
	{}

	private static <T> T parse(String json, Class<T> type)
	{
		// The blank check runs before Gson is touched. For example, "   " trims to length 0 and
		// returns null without logging anything.
		if (json == null || json.trim().length() == 0)
		{
			return null;
		}
		try
		{
			// Gson maps the JSON fields onto the given class; a JSON literal null also comes back
			// as null here.
			return new Gson().fromJson(json, type);
		}
		catch (Exception e)
		{
			// The failure is logged with the target class's simple name and then swallowed. A
			// malformed body therefore looks to the caller exactly like an empty one: a null
			// result.
			Log.e("JsonParserFactory: Could not parse " + type.getSimpleName(), e);
			return null;
		}
	}

	public static SessionResponseData getCreateSessionResponse(String json)
	{
		return parse(json, SessionResponseData.class);
	}

	public static GetDeviceBalanceResponseData getAvailableDeviceBalance(String json)
	{
		return parse(json, GetDeviceBalanceResponseData.class);
	}

	public static RedeemDeviceBalanceResponseData getRedeemDeviceBalance(String json)
	{
		return parse(json, RedeemDeviceBalanceResponseData.class);
	}

	public static DeviceHistoryResponseData getDeviceHistory(String json)
	{
		return parse(json, DeviceHistoryResponseData.class);
	}

	public static GetFeaturedOfferResponseData getFeaturedOffer(String json)
	{
		return parse(json, GetFeaturedOfferResponseData.class);
	}

	public static GetQualifiedOffersResponseData getQualifiedOffers(String json)
	{
		return parse(json, GetQualifiedOffersResponseData.class);
	}

	public static SaveOfferClickResponseData getSaveOfferClick(String json)
	{
		return parse(json, SaveOfferClickResponseData.class);
	}

	public static MAAPSaveOfferClickResponseData getMAAPSaveOfferClick(String json)
	{
		return parse(json, MAAPSaveOfferClickResponseData.class);
	}

	public static GetCTAOffersResponseData getCTAOffers(String json)
	{
		return parse(json, GetCTAOffersResponseData.class);
	}

	public static CTAOfferClickResponseData getCTAOfferClick(String json)
	{
		return parse(json, CTAOfferClickResponseData.class);
	}

	public static MAAPFeaturedOfferResponseData getMAAPFeaturedOfferResponseData(String json)
	{
		return parse(json, MAAPFeaturedOfferResponseData.class);
	}
}
