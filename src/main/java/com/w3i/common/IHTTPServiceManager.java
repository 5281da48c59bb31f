package com.w3i.common;

import java.io.IOException;

/**
 * Sends a {@link Request} over HTTP and returns the filled {@link Response}.
 *
 */
public interface IHTTPServiceManager {

	/**
	 * Executes the request.
	 * @param request the request to send
	 * @return the request's own Response (from generateResponse) filled with status code, status,
	 *         url and body.
	 * @throws IOException when the connection fails.
	 */
	public Response execute(Request request) throws IOException;

	/**
	 * Releases the resources held by this service manager.
	 */
	public void release();
}
