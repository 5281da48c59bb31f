/*
 * Records a click on an offer. The offer set through setOffer gates execution, since shouldExecute
 * requires it to be non-null and a session to exist. It also feeds generateRequest, which stores
 * it as the selected offer in the OfferManager singleton before building the body.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.responses.SaveOfferClickResponse;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * Class sends SaveOfferClickRequest to w3i SDK server 
 *
 */
public class SaveOfferClickRequest extends Request {
	
	private OfferBasic offer;
	
	public SaveOfferClickRequest(){
		setRequestType("SaveOfferClick");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put"));
	}

	@Override
	public Response generateResponse() {
		return new SaveOfferClickResponse();
	}

	@Override
	public void generateRequest() {
		// The selected offer is updated each time the body is generated, whether or not the
		// request ends up being executed.
		OfferManager.getInstance().setSelectedOffer(offer);
		setRequest(PublisherJsonRequestManager.getSaveOfferClickRequest(offer));
	}
	
	public void setOffer(OfferBasic offer){
		this.offer = offer;
	}

	@Override
	public boolean shouldExecute() {
		return (SessionManager.hasSession() && offer != null);
	}
	
	

}
