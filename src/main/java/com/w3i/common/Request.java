package com.w3i.common;

import org.apache.http.client.HttpClient;

/**
 * Abstract class that define a request.
 *
 */
public abstract class Request {
    private OnRequestCompletedListener listener = null;

    /**
     * The available types of requests for the webServices
     */
    public enum HTTP_ACTION {
        GET,
        POST,
        HEAD,
        INVALID
    }

    ;
    /**
     * Shared by every Request, so setting it sends all requests through one client.
     */
    public static HttpClient defaultClient = null;
    private HttpClient httpClient = null;
    private HTTP_ACTION httpAction;
    private String url;
    private String request;
    private String requestType;

    /**
     * A non-null defaultClient always wins over the per-instance client, so setHttpClient has no
     * effect while it is set. With neither set, this returns null.
     */
    public HttpClient getHttpClient() {
        if (defaultClient != null)
            return defaultClient;
        return httpClient;
    }

    public void setHttpClient(HttpClient client) {
        this.httpClient = client;
    }

    /**
     * Leaves url, request body, request type and action null until a subclass sets them through
     * the protected setters.
     */
    public Request() {
    }

    public Request(String url, String request, String requestType, HTTP_ACTION httpAction) {
        this.url = url;
        this.request = request;
        this.requestType = requestType;
        this.setHttpAction(httpAction);
    }

    /**
     * Generate the request to the webService in it's final format
     */
    public abstract void generateRequest();

    /**
     * Generate the response from the webService in it's final format
     *
     * @return this class's version of a response.
     */
    public abstract Response generateResponse();

    public String getRequest() {
        return this.request;
    }

    protected void setRequest(String request) {
        this.request = request;
    }

    public String getUrl() {
        return this.url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    public String getRequestType() {
        return this.requestType;
    }

    protected void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public HTTP_ACTION getHttpAction() {
        return this.httpAction;
    }

    protected void setHttpAction(HTTP_ACTION httpAction) {
        this.httpAction = httpAction;
    }

    /**
     * Check the pre-requisites for the current request.
     *
     * @return <b>true</b> if all the pre-requisites are satisfied and the request can be executed, <b>false</b> otherwise.
     */
    public abstract boolean shouldExecute();

    /**
     * Set the {@link OnRequestCompletedListener} to be called upon task completion.
     * @param listener the listener to be set
     */
    public void setListener(OnRequestCompletedListener listener){
    	this.listener = listener;
    }
    
    /**
     * Notify the listener (if initialized) that the job is done.
     * @param result the status of the operation
     * @param response the response from the server
     */
    public void executeListener(boolean result, Response response) {
    	// With no listener, the result and response are dropped without any error.
    	if (listener != null){
    		listener.requestCompleted(result, response);
    	}
    }
    
    /**
     *  Executed before the request begins to be processed.
     */
    public void preExecute(){}
    
    /**
     *  Executed after the request is processed.
     */
    public void postExecute(){}
}
