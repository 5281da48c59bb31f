/*
 * Downloads offer history for the parameters given through setParams. Execution starts enabled,
 * but generateRequest disables it when no parameters have been set, so setParams must come before
 * generateRequest. shouldExecute also requires an active session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetHistoryResponse;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetHistoryRequest extends Request{

	private HistoryDownloadParams params = null;
	private boolean shouldExecute = true;
	
	public GetHistoryRequest(){
		
		setRequestType("GetHistoryRequest");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get"));
	}
	
	@Override
	public Response generateResponse() {
		return new GetHistoryResponse();
	}

	@Override
	public void generateRequest() {
		if (params == null){
			// Once cleared, the flag is never set back to true, even if setParams is called later.
			shouldExecute = false;
		}else{
			setRequest(PublisherJsonRequestManager.getHistoryBody(params));
		}

	}

	@Override
	public boolean shouldExecute() {
		if (SessionManager.hasSession()){
			return shouldExecute;
		}
		return false;
	}
	
	public void setParams(HistoryDownloadParams params){
		this.params = params;
	}
}
