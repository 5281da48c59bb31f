/*
 * Posts a query for the qualified offers described by OfferDownloadParams. setDownloadParams must
 * run before generateRequest: if params are still null then, generateRequest turns execution off
 * for good and leaves the body unset. shouldExecute also returns false without an active session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetQualifiedOffersResponse;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetQualifiedOffersRequest extends Request {
	
	private OfferDownloadParams params = null;
	private boolean shouldExecute;
	
	public GetQualifiedOffersRequest(){
		// Starts enabled. Only a generateRequest call with no params can disable it, and nothing
		// enables it again.
		shouldExecute = true;
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("GetQualifiedOffers");
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get"));
	}
	
	@Override
	public Response generateResponse() {
		return new GetQualifiedOffersResponse();
	}

	@Override
	public void generateRequest() {
		if (params == null){
			shouldExecute = false;
		}else{
			setRequest(PublisherJsonRequestManager.getQualifiedOffersRequest(params));
		}
	}

	@Override
	public boolean shouldExecute() {
		if (SessionManager.hasSession()){
			return shouldExecute;
		}
		return false;
	}
	
	public void setDownloadParams(OfferDownloadParams params){
		this.params = params;
	}

}
