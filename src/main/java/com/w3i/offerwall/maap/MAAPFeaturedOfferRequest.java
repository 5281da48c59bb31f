/*
 * Request for a MAAP featured offer. The constructor sets the configured endpoint, the request
 * type tag and the POST method. generateRequest fills in the body, and generateResponse supplies
 * the matching response type. shouldExecute lets the request run only while a session exists.
 */
package com.w3i.offerwall.maap;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class MAAPFeaturedOfferRequest extends Request{

    public MAAPFeaturedOfferRequest() {
        setUrl(ServerConfig
                .applyConfiguration("PublicServices/MaapApiRestV1.svc/Offer/Featured/Get"));
        setRequestType("MAAPFeaturedOffer");
        setHttpAction(Request.HTTP_ACTION.POST);
    }

    @Override
    public Response generateResponse() {
        return new MAAPFeaturedOfferResponse();
    }

    @Override
    public void generateRequest() {
        String requestBody = PublisherJsonRequestManager.getMAAPFeaturedOfferBody();
        // A null body leaves whatever request was set before unchanged.
        if (requestBody != null) {
            setRequest(requestBody);
        }
    }

    @Override
    public boolean shouldExecute() {
        return SessionManager.hasSession();
    }

}
