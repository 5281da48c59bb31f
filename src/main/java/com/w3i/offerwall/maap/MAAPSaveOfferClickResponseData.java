package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Gson maps the MAAP offer click reply into this class. Keys the reply leaves out stay null.
 */
public class MAAPSaveOfferClickResponseData {
    @SerializedName("RedirectUrl")
    private String redirectUrl;
    @SerializedName("Messages")
    private List<Message> messages;
    @SerializedName("Violations")
    private List<Violation> violations;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public List<Violation> getViolations() {
        return violations;
    }
}
