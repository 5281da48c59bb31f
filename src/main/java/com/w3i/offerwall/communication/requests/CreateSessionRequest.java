/*
 * Requests a new tracking session and runs only when SessionManager reports no current session,
 * which is the opposite of the session-gated requests. The JSON body comes from a
 * PublisherJsonRequestManager that is created on the first generateRequest and reused afterwards.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.CreateSessionResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class CreateSessionRequest extends Request {

	private PublisherJsonRequestManager requestManager;
	
	public CreateSessionRequest() {
		setRequestType("CreateSession");
		setUrl(ServerConfig.applyConfiguration("PublicServices/MobileTrackingApiRestV1.svc/Session/Get"));
		setHttpAction(HTTP_ACTION.POST);
	}
	
	@Override
	public void generateRequest() {
		//allocate the JSON generator
		if (requestManager == null){
			requestManager = new PublisherJsonRequestManager();
		}
		
		setRequest(requestManager.getCreateSessionRequest());
	}

	@Override
	public Response generateResponse() {
		return new CreateSessionResponse();
	}

	@Override
	public boolean shouldExecute() {
		// An existing session skips the call, so a second session is not opened over the first.
		if (SessionManager.hasSession()){
			return false;
		}else{
			return true;
		}
	}

}
