/*
 * Ends the current tracking session. Its body is built in preGenerateRequest rather than
 * generateRequest, which is empty, so callers must invoke preGenerateRequest themselves before
 * sending. It runs only while a session exists, and preExecute clears the local session state.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Log;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.EndSessionResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class EndSessionRequest extends Request {
	
	private PublisherJsonRequestManager requestManager;
	
	public EndSessionRequest(){
		setRequestType("EndSession");
		setUrl(ServerConfig.applyConfiguration("PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put"));
		setHttpAction(HTTP_ACTION.POST);
	}

	@Override
	public Response generateResponse() {
		return new EndSessionResponse();
	}

	@Override
	public void generateRequest() {
		
	}
	
	public void preGenerateRequest() {
		// Any failure while building the body is logged and swallowed, so the body is left unset
		// instead of an exception being thrown.
		try{
			
			//allocate the JSON generator
			if (requestManager == null){
				requestManager = new PublisherJsonRequestManager();
			}
			
			setRequest(requestManager.getEndSessionRequest());
		}catch(Exception e){
			Log.e("EndSessionRequest: Exception caught while generating request");
		}
	}

	@Override
	public boolean shouldExecute() {
		return SessionManager.hasSession();
	}
	
	@Override
	public void preExecute() {
		SessionManager.clearSession();
	}
	
}
