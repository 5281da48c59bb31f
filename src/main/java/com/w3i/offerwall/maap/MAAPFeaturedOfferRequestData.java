package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.offerwall.business.Session;

/**
 * Request body for the MAAP featured offer; it carries only the session.
 */
public class MAAPFeaturedOfferRequestData {
    @SerializedName("Session")
    private Session session;

    public void setSession(Session session) {
        this.session = session;
    }
}
