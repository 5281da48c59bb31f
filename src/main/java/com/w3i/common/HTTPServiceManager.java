package com.w3i.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Executes a {@link Request} with Apache HttpClient: GET, POST (the request body as UTF-8 JSON)
 * or HEAD, chosen by the request's HTTP action. Problems with the request itself (null request,
 * null or invalid url, null POST body) come back as a Response carrying one of the
 * HTTPSERVICEMANAGER_STATUS texts instead of an exception.
 */
public class HTTPServiceManager implements IHTTPServiceManager {

	private HttpClient httpClient = null;
	/**
	 * True when this object created the client, so release() may shut its connections down. A
	 * client handed in by the caller is left open.
	 */
	private boolean ownsClient = false;

	public HTTPServiceManager() {
		this.httpClient = new DefaultHttpClient();
		this.ownsClient = true;
	}

	public HTTPServiceManager(HttpClient httpClient) {
		this.httpClient = httpClient;
		this.ownsClient = false;
	}

	@Override
	public Response execute(Request request) throws IOException {
		if (request == null) {
			Response response = new Response();
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_NULL);
			return response;
		}

		Response response = request.generateResponse();
		String url = request.getUrl();
		response.setUrl(url);

		if (url == null) {
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL);
			return response;
		}

		HttpUriRequest method = null;
		try {
			switch (request.getHttpAction()) {
			case GET:
				method = new HttpGet(url);
				break;
			case HEAD:
				method = new HttpHead(url);
				break;
			case POST:
				HttpPost post = new HttpPost(url);
				if (request.getRequest() == null) {
					response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL);
					return response;
				}
				try {
					post.setEntity(new ByteArrayEntity(request.getRequest().getBytes("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					Log.e("HTTPServiceManager: Could not convert the request body to UTF-8", e);
					response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8);
					return response;
				}
				post.setHeader("Content-Type", "application/json");
				method = post;
				break;
			default:
				throw new IOException("HTTPServiceManager: Unsupported HTTP action " + request.getHttpAction());
			}
		} catch (IllegalArgumentException e) {
			// HttpGet, HttpPost and HttpHead reject a url that is not a valid URI.
			Log.e("HTTPServiceManager: Invalid request URL " + url, e);
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID);
			return response;
		}

		HttpResponse httpResponse = httpClient.execute(method);
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		response.setStatusCode(statusCode);
		if (statusCode >= 200 && statusCode < 400) {
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
		} else {
			response.setStatus(httpResponse.getStatusLine().getReasonPhrase());
		}

		HttpEntity entity = httpResponse.getEntity();
		if (entity != null) {
			try {
				response.setResponse(entity.getContent());
			} finally {
				// Frees the connection for the next request of the batch.
				EntityUtils.consume(entity);
			}
		}
		return response;
	}

	@Override
	public void release() {
		if (ownsClient && httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
	}
}
