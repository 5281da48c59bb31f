package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Told of a currency redemption with the receipt id and the redeemed balances.
 */
public interface W3iCurrencyListenerV2 extends W3iListener {

	void onRedeem(String receiptId, List<Balance> balances);

}
