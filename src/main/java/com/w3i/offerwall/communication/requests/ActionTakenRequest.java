/*
 * A GET request that is disabled when built and enabled by the setUrl override, so it runs only
 * after a caller hands it a target URL.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.ActionTakenResponse;

/**
 * Calls the action taken URL; executes only once a URL has been set
 */
public class ActionTakenRequest extends Request {

	private boolean shouldExecute;
	
	public ActionTakenRequest() {
		shouldExecute = false;
		setRequestType("ActionTaken");
		setHttpAction(HTTP_ACTION.GET);
	}
	
	@Override
	public Response generateResponse() {
		return new ActionTakenResponse();
	}

	@Override
	public void generateRequest() {
	}

	@Override
	public boolean shouldExecute() {
		return shouldExecute;
	}

	@Override
	public void setUrl(String url) {
		super.setUrl(url);
		// Setting a URL is the only thing that enables execution; because the flag is private,
		// nothing can turn it off again.
		shouldExecute = true;
	}
	
}
