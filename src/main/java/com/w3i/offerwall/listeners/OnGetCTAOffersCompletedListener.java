/*
 * Reports whether fetching CTA offers succeeded, along with the resulting offer list.
 */
package com.w3i.offerwall.listeners;

import com.w3i.offerwall.business.CTAOffer;

import java.util.List;

public interface OnGetCTAOffersCompletedListener {
    public void onCompletion(boolean status, List<CTAOffer> ctaOffers);
}
