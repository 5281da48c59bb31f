package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.offerwall.business.Session;

/**
 * Request body sent when the MAAP featured offer is clicked.
 */
public class MAAPSaveOfferClickRequestData {
    @SerializedName("Session")
    private Session session;
    @SerializedName("OfferId")
    private long offerId;

    public void setSession(Session session) {
        this.session = session;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }
}
