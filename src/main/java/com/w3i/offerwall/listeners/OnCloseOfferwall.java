/*
 * Single callback used to close the offerwall.
 */
package com.w3i.offerwall.listeners;

public interface OnCloseOfferwall {
	void closeOfferwall();

}
