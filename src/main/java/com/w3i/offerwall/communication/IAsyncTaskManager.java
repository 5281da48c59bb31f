/*
 * Contract for queueing requests, running queued ones, running one request at once, and releasing
 * resources.
 */
package com.w3i.offerwall.communication;

import com.w3i.common.Request;

public interface IAsyncTaskManager
{

	public abstract void executeRequest(Request request);

	public abstract void executeTasks();

	public abstract void executeImmediate(Request request);

	public abstract void release();

}
