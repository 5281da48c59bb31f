/*
 * Fetches an image with a GET to the URL given to the constructor, with no body and no session
 * check, so shouldExecute always returns true.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetImageResponse;

public class GetImageRequest extends Request {

	public GetImageRequest(String url){
		setUrl(url.trim());
		setRequestType("GetImage");
		setHttpAction(HTTP_ACTION.GET);
	}
	
	@Override
	public Response generateResponse() {
		return new GetImageResponse();
	}

	@Override
	public void generateRequest() {
		
	}

	@Override
	public boolean shouldExecute() {
		return true;
	}

}
