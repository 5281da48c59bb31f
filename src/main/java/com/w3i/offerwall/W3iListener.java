package com.w3i.offerwall;

/**
 * Marker for the currency listeners; a listener is told of a redemption through
 * {@link W3iCurrencyListener} or {@link W3iCurrencyListenerV2}.
 */
public interface W3iListener {
}
