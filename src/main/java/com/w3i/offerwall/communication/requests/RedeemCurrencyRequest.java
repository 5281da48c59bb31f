/*
 * Redeems currency against a balance from an earlier GetDeviceBalanceResponseData.
 * setDeviceBalance must be called before generateRequest, because a null balance there disables
 * the request for good. The JSON body comes from a PublisherJsonRequestManager created on first
 * use and reused, and the request runs only with an active session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.communication.responses.RedeemCurrencyResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * Class sends RedeemCurrencyRequest to w3i SDK server 
 *
 */
public class RedeemCurrencyRequest extends Request {
	/**
	 * The balance from an earlier device-balance response, passed to getRedeemCurrencyRequest to
	 * build the body.
	 */
	private GetDeviceBalanceResponseData balance = null;
	private boolean shouldExecute = true;
	private PublisherJsonRequestManager publisherJsonRequestManager;
	
	public RedeemCurrencyRequest(){
		
		setRequestType("RedeemCurrencyRequest");
		setHttpAction(Request.HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put"));
	}
	
	@Override
	public Response generateResponse() {
		return new RedeemCurrencyResponse();
	}

	@Override
	public void generateRequest() {
		
		if (balance == null){
			// Setting the flag to false here keeps a request with no body from being sent.
			shouldExecute = false;
		}else{
			//allocate the JSON generator
			if (publisherJsonRequestManager == null){
				publisherJsonRequestManager = new PublisherJsonRequestManager();
			}
			
			setRequest(publisherJsonRequestManager.getRedeemCurrencyRequest(balance));
		}
	}
	
	public void setDeviceBalance(GetDeviceBalanceResponseData balance){
		this.balance = balance;
	}
	
	@Override
	public boolean shouldExecute() {
		if (SessionManager.hasSession()){
			return shouldExecute;
		}else{
			return false;
		}
	}
}
