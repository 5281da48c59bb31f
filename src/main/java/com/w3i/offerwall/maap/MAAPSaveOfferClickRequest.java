/*
 * Sends a click on the MAAP featured offer as a POST to a fixed service path. The JSON body is
 * built from the offer given to setOffer, so setOffer has to come before generateRequest. The
 * reply is handled by a new SaveOfferClickResponse.
 */
package com.w3i.offerwall.maap;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.responses.SaveOfferClickResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * POST request that saves a click on the MAAP featured offer. It runs only while a session
 * exists and an offer is set.
 */
public class MAAPSaveOfferClickRequest extends Request {

    private OfferBasic offer;

    public MAAPSaveOfferClickRequest() {
        setUrl(ServerConfig
                .applyConfiguration("PublicServices/MaapApiRestV1.svc/Device/Offer/Click/Put"));
        setRequestType("MAAPSaveOfferClick");
        setHttpAction(Request.HTTP_ACTION.POST);
    }

    @Override
    public Response generateResponse() {
        return new SaveOfferClickResponse();
    }

    @Override
    public void generateRequest() {
        String requestBody = PublisherJsonRequestManager.getMAAPSaveOfferClickBody(offer);
        // If the body builder returns null, setRequest is not called and the request body stays as
        // it was.
        if (requestBody != null) {
            setRequest(requestBody);
        }
    }

    public void setOffer(OfferBasic offer) {
        this.offer = offer;
    }

    @Override
    public boolean shouldExecute() {
        // A null offer stops the request here, so generateRequest never has to build a body
        // without an offer.
        return SessionManager.hasSession() && offer != null;
    }

}
