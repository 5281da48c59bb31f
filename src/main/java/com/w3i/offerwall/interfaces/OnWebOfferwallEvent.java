/*
 * Events a web-based offerwall raises: closing itself and sending feedback.
 */
package com.w3i.offerwall.interfaces;

public interface OnWebOfferwallEvent {
    public void closeOfferwall();

    public void sendFeedback();
}
