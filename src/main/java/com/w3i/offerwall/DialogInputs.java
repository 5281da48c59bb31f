package com.w3i.offerwall;

import android.graphics.drawable.Drawable;

/**
 * Contains what the rate-my-app and upgrade-my-app dialogs show: the currency name, the currency
 * amount and the icon. A null name falls back to "Currency", an amount of 0 reads "free".
 */
public class DialogInputs {

	private String currencyName;
	private int currencyAmount;
	private Drawable icon;

	public DialogInputs() {
	}

	public DialogInputs(String currencyName, int currencyAmount, Drawable icon) {
		this.currencyName = currencyName;
		this.currencyAmount = currencyAmount;
		this.icon = icon;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public int getCurrencyAmount() {
		return currencyAmount;
	}

	public Drawable getIcon() {
		return icon;
	}
}
