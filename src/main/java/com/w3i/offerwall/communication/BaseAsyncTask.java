/*
 * Runs a batch of requests on a background thread, sends each one through the given HTTP service
 * manager, and reports each result on the UI thread to the request's own listener via
 * publishProgress. The status, the cancel flag and the completion listener are static and shared
 * by every instance. A new task resets status to PENDING and clears cancel, doInBackground sets
 * RUNNING, and onPostExecute sets PENDING again and passes the success count to the listener.
 */
package com.w3i.offerwall.communication;

import android.os.AsyncTask;

import com.w3i.common.IHTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.OnBaseTaskCompletedListener;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.requests.EndSessionRequest;

public class BaseAsyncTask extends AsyncTask<Request, BaseAsyncTask.PostProgressHolder, Integer>
{
	private IHTTPServiceManager restServiceManager = null;
	/**
	 * AsyncTaskManager reads this to decide whether a new batch may start.
	 */
	public static STATUS status = STATUS.PENDING;
	public enum STATUS { PENDING, RUNNING }
	/**
	 * Set by cancelTask and cleared by every constructor, so a cancel made before a new task is
	 * created does not affect that task.
	 */
	private static boolean cancel = false;
	private static OnBaseTaskCompletedListener listener = null;
	
	public BaseAsyncTask(IHTTPServiceManager restServiceManager)
	{
		BaseAsyncTask.status = STATUS.PENDING;
		this.restServiceManager = restServiceManager;
		BaseAsyncTask.cancel = false;
	}

	/**
	 * Returns how many requests got a status code from 200 to 399; requests that were skipped,
	 * declined, failed or threw do not count.
	 */
	@Override
	protected Integer doInBackground(Request... params)
	{
		status = STATUS.RUNNING;
		int successfulTasks = 0;
		
		try
		{
			if (params == null)
			{
				return 0;
			}
			
			for (int i = 0; i < params.length; i++)
			{
				Response response = null;
				Request request = params[i];
				
				//If task is canceled and it is not End Session request (we want to send it no matter what),
				//do not execute current request.
				if(cancel && !(request instanceof EndSessionRequest))
				{
					continue;
				}
		
				try
				{
					// A request that declines to run is still reported, with success false and no
					// response.
					if (request.shouldExecute())
					{
						request.generateRequest();
						Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
						Log.d(request.getRequestType() + " request body -> " +	request.getRequest());
						
						// The request's hooks bracket the HTTP call in this order: preExecute,
						// execute, then postExecute.
						request.preExecute();
						response = restServiceManager.execute(request);
						request.postExecute();
						
						if (response != null)
						{
							Log.d(request.getRequestType() + " response body -> " + response.getResponse());
						}
						else
						{
							Log.d("Response is null.");
						}
						
						PostProgressHolder holder = new PostProgressHolder();
						holder.request = request;
						holder.response = response;
		
						// A null response throws here, and the inner catch reports that request as
						// failed while the loop goes on to the next one.
						int statusCode = response.getStatusCode();
						Log.d(request.getRequestType() + " request status -> " + response.getStatus());
		
						// For example, 302 counts as a success and 404 as a failure.
						if (statusCode >= 200 && statusCode < 400)
						{
							successfulTasks++;
							holder.success = true;
						}
						else
						{
							holder.success = false;
						}
		
						publishProgress(holder);
					}
					else
					{
						PostProgressHolder holder = new PostProgressHolder();
						holder.request = request;
						holder.response = null;
						holder.success = false;
		
						publishProgress(holder);
					}
				}
				catch (Exception e)
				{
					Log.d("BaseAsyncTask.doInBackground: " + request.getRequestType() + " request failed. IOException.");
					Log.d("BaseAsyncTask.doInBackground: response body ->" + ((response != null) ? response.getResponse() : "null"));
					e.printStackTrace();
		
					PostProgressHolder holder = new PostProgressHolder();
					holder.request = request;
					holder.success = false;
					holder.response = null;
		
					publishProgress(holder);
				}
			}
		}
		catch (Exception e)
		{
			Log.d("BaseAsyncTask: Unexpected exception caught in doInBackground()");
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Done in finally so the service manager is released once per task, even after an
				// unexpected error.
				restServiceManager.release();
			}
			catch (Exception ex)
			{
				Log.d("BaseAsyncTask: Unexpected exception caught while releasing RestServiceManager.");
			}
		}
		
		restServiceManager = null;
		return successfulTasks;
	}
	
	@Override
	protected void onPostExecute(Integer result)
	{
		// Reset before calling the listener, so the listener's executeTasks can start the next
		// batch.
		BaseAsyncTask.status = STATUS.PENDING;
		
		try
		{
			Log.d("BaseAsyncTask.onPostExecute(): " + result + " tasks executed successfully.");
			
			if(BaseAsyncTask.listener != null)
			{
				BaseAsyncTask.listener.taskCompleted(result);
			}
		}
		catch (Exception e)
		{
			Log.d("BaseAsyncTask: Unexpected exception caught in onPostExecute()");
			e.printStackTrace();
		}
	}
	
	public static void setOnTaskCompletedListener(OnBaseTaskCompletedListener listener)
	{
		BaseAsyncTask.listener = listener;
	}
	
	@Override
	protected void onProgressUpdate(PostProgressHolder... values)
	{
		try
		{
			// Each publishProgress call passes a single holder, so only the first value is used.
			if (values.length <= 0)
			{
				return;
			}
			
			PostProgressHolder data = values[0];
			data.request.executeListener(data.success, data.response);
		}
		catch (Exception e)
		{
			Log.d("BaseAsyncTask: Unexpected exception caught in onProgressUpdate()");
			e.printStackTrace();
		}
	}

	/**
	 * Carries one request's outcome from the background thread to onProgressUpdate.
	 */
	public class PostProgressHolder
	{
		Request request;
		Response response;
		boolean success = false;
	}
	
	public static void cancelTask()
	{
		BaseAsyncTask.cancel = true;
	}
}
