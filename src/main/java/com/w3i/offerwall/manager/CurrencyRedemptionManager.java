package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

import java.util.Date;

/**
 * Keeps the last device balance received and the local date time it was set. The state is static,
 * so every instance sees the same balance.
 */
public class CurrencyRedemptionManager
{
	private static volatile GetDeviceBalanceResponseData deviceBalance = null;
	/* Date.toString() form, like the BalanceDateTime the balance requests send; null before any balance */
	private static volatile String balanceDateTime = null;

	public CurrencyRedemptionManager()
	{}

	/*
	 * Replaces the held balance and records the current local time as its date time.
	 */
	public void setDeviceBalance(GetDeviceBalanceResponseData deviceBalance)
	{
		CurrencyRedemptionManager.deviceBalance = deviceBalance;
		CurrencyRedemptionManager.balanceDateTime = new Date().toString();
	}

	public String getBalanceDateTime()
	{
		return balanceDateTime;
	}
}
