/*
 * Posts a request for the featured offer. The body takes no input, so the request is ready once it
 * is constructed, and it is sent whenever SessionManager reports an active session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetFeaturedOfferResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * Sends GetFeaturedOffer request to w3i SDK server 
 *
 */
public class GetFeaturedOfferRequest extends Request {
	
	
	public GetFeaturedOfferRequest(){
		setRequestType("GetFeaturedOffer");
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Offer/Featured/Get"));
		setHttpAction(Request.HTTP_ACTION.POST);
	}

	@Override
	public Response generateResponse() {
		return new GetFeaturedOfferResponse();
	}

	@Override
	public void generateRequest() {
		// The body comes from a static builder, so no PublisherJsonRequestManager instance is
		// created here.
		setRequest(PublisherJsonRequestManager.getFeaturedOfferRequest());
		
	}

	@Override
	public boolean shouldExecute() {
		return SessionManager.hasSession();
	}
}
