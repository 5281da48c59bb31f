/*
 * Asks for the device's available currency balance. The body needs no per-request input, and
 * execution depends only on an active session. The request also carries a listener, an Android
 * Context and a showMessages flag, none of which it reads itself. They are plain holders that the
 * caller sets and reads back through the getters.
 */
package com.w3i.offerwall.communication.requests;

import android.content.Context;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.communication.responses.GetDeviceBalanceResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetDeviceBalanceRequest extends Request {
	
	private W3iListener currencyListener;
	private Context context;
	private boolean showMessages;
	
	public GetDeviceBalanceRequest(){
		
		// Messages are shown by default, and callers opt out with setShowMessages(false).
		showMessages = true;
		setRequestType("GetDeviceBalance");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get"));
	}

	@Override
	public Response generateResponse() {
		return new GetDeviceBalanceResponse();
	}

	@Override
	public void generateRequest() {
		setRequest(PublisherJsonRequestManager.getAvailableDeviceBalanceRequest());

	}

	@Override
	public boolean shouldExecute() {
		return SessionManager.hasSession();
	}
	
	public void setCurencyListener(W3iListener l){
		this.currencyListener = l;
	}
	
	public W3iListener getCurrencyListener(){
		return this.currencyListener;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public void setShowMessages(boolean showMessages) {
		this.showMessages = showMessages;
	}

	public boolean getShowMessages() {
		return this.showMessages;
	}

}
