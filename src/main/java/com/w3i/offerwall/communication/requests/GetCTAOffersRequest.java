/*
 * Fetches the CTA offers qualified for one offer id. setOfferId stores the id and enables
 * execution, and generateRequest then builds the POST body from it. Without a prior setOfferId, or
 * without an active session, shouldExecute returns false.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetCTAOffersResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetCTAOffersRequest extends Request {
	
	/**
	 * Holds 0 until setOfferId is called, and generateRequest does not check for that default.
	 */
	private long offerId;
	private boolean shouldExecute = false;

	public GetCTAOffersRequest(){
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("GetCTAOffers");
		setUrl(ServerConfig.applyConfiguration("PublicServices/CtaApiRestV1.svc/Offer/Qualified/Get"));
	}
	
	@Override
	public Response generateResponse() {
		return new GetCTAOffersResponse();
	}

	@Override
	public void generateRequest() {
		setRequest(PublisherJsonRequestManager.getCTAOffersBody(offerId));
		
	}

	@Override
	public boolean shouldExecute() {
		if (!SessionManager.hasSession()){
			return false;
		}
		return shouldExecute;
	}
	
	public void setOfferId(long offerId){
		this.offerId = offerId;
		shouldExecute = true;
	}

}
