/*
 * Posts a click on a CTA offer to the configured click endpoint. The body is built from the offer
 * stored by setCTAOffer, so that setter must be called before generateRequest. Until then, or
 * while no session exists, shouldExecute reports false.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.communication.responses.CTAOfferClickResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class CTAOfferClickRequest extends Request {
	
	private CTAOffer offer;
	private boolean shouldExecute = false;

	public CTAOfferClickRequest(){
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("CTAOfferClick");
		setUrl(ServerConfig.applyConfiguration("PublicServices/CtaApiRestV1.svc/Device/Offer/Click/Put"));
	}
	
	@Override
	public Response generateResponse() {
		return new CTAOfferClickResponse();
	}

	@Override
	public void generateRequest() {
		setRequest(PublisherJsonRequestManager.getCTAOfferClickBody(offer));
	}

	@Override
	public boolean shouldExecute() {
		// The session check comes first, so a request with an offer set is still not sent when no
		// session is active.
		if (!SessionManager.hasSession()){
			return false;
		}
		return shouldExecute;
	}
	
	public void setCTAOffer(CTAOffer offer){
		this.offer = offer;
		shouldExecute = true;
	}
	
}
