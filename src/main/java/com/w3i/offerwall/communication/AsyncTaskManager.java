/*
 * Queues requests and hands them to a BaseAsyncTask in batches, one batch at a time.
 * executeRequest adds to a shared list and calls executeTasks. executeTasks starts a task only
 * when the network is connected, the app's process is in the foreground, and BaseAsyncTask's
 * static status is PENDING; it copies the whole queue into that task and then clears it. When a
 * batch ends, the shared completion listener calls executeTasks again if more requests queued up
 * in the meantime. executeImmediate skips the queue and its checks, and release cancels work,
 * drops the queue and resets the singleton.
 */
package com.w3i.offerwall.communication;

import android.app.ActivityManager;
import android.content.Context;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.HTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.OnBaseTaskCompletedListener;
import com.w3i.common.Request;
import com.w3i.offerwall.communication.requests.GetImageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AsyncTaskManager implements IAsyncTaskManager
{

	protected AsyncTaskManager()
	{
		requests = new ArrayList<Request>();
	}
	
	/**
	 * Held only between creating a task and calling execute; it is set back to null right
	 * afterwards.
	 */
	private BaseAsyncTask task = null;
	/**
	 * Pending requests not yet given to a task; shared with the completion listener and with the
	 * static cancelRequests, which clears it through the instance.
	 */
	private List<Request> requests = null;
	private static AsyncTaskManager instance = null;
	
	public static synchronized AsyncTaskManager getInstance()
	{
		if (instance == null)
		{
			instance = new AsyncTaskManager();
		}
		
		return instance;
	}
	
	@Override
	public void executeRequest(Request request)
	{
		try
		{
			if(request == null)
			{
				return;
			}
			
			// The request stays queued even when no task can start now, and is sent by a later
			// executeTasks call, such as the one made after the running batch completes.
			requests.add(request);
			executeTasks();
		}
		catch (Exception e)
		{
			Log.e("AsyncTaskManager: Unexpected exception while executing request");
			e.printStackTrace();
		}
	}
	
	public void executeGetImageRequest(GetImageRequest request)
	{
	}

	@Override
	public void executeTasks()
	{
		try
		{
			if(NetworkConnectionManager.getInstance().isConnected() && isApplicationInForeground())
			{
				// The status is static and set to RUNNING on the background thread, so while a
				// batch runs, new requests wait here for the completion listener.
				if(BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING)
				{
					task = new BaseAsyncTask(new HTTPServiceManager());
					Request[] requestsToExecute = new Request[requests.size()];
					
					for(int i = 0; i < requests.size(); i++)
					{
						requestsToExecute[i] = requests.get(i);
					}
					
					// The listener is a static on BaseAsyncTask, so this replaces any listener an
					// executeImmediate call installed.
					BaseAsyncTask.setOnTaskCompletedListener(onTaskCompleted);
					task.execute(requestsToExecute);
					task = null;
					// Clearing after execute keeps the queue from resending the same requests; the
					// task holds its own array copy.
					requests.clear(); //Clearing all requests after we send them all to execution
				}
			}
		}
		catch (Exception e)
		{
			Log.e("AsyncTaskManager: Unexpected exception while executing task");
			e.printStackTrace();
		}
	}
	
	public void executeImmediate(Request request)
	{
		// Uses the queue's own listener, so finishing this request also drains any queued ones.
		this.executeImmediate(request, onTaskCompleted);
	}
	
	/**
	 * Runs the single request in its own task without checking connectivity, foreground or status,
	 * using the request's own HTTP client when it has one.
	 */
	public void executeImmediate(Request request, OnBaseTaskCompletedListener listener)
	{
		try
		{
			HTTPServiceManager serviceManager = null;
			
			if(request.getHttpClient() != null)
			{
				serviceManager = new HTTPServiceManager(request.getHttpClient());
			}
			else
			{
				serviceManager = new HTTPServiceManager();
			}
			
			task = new BaseAsyncTask(serviceManager);
			
			// A null listener leaves the previously set static listener in place.
			if(listener != null)
			{
				BaseAsyncTask.setOnTaskCompletedListener(listener);
			}
			
			task.execute(request);
			task = null;
		}
		catch (Exception e)
		{
			Log.e("AsyncTaskManager: Unexpected exception while executing immediate task");
			e.printStackTrace();
		}
	}
	
	private OnBaseTaskCompletedListener onTaskCompleted = new OnBaseTaskCompletedListener(){

		@Override
		public void taskCompleted(int tasksSuccessfullyExecuted)
		{
			try
			{
				if(requests != null && requests.size() > 0)
				{
					executeTasks();
				}
			}
			catch (Exception e)
			{
				Log.e("AsyncTaskManager: Unexpected exception while completing task", e);
				e.printStackTrace();
			}
		}
	};

	/**
	 * True only if a running process named like the app's package has IMPORTANCE_FOREGROUND; a
	 * null process list or any exception gives false, which keeps requests queued.
	 */
	protected boolean isApplicationInForeground()
	{
		try
		{
			Context context = AdvertiserSharedData.getContext();
			ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = myActivityManager.getRunningAppProcesses();
			
			if (runningProcesses == null)
			{
				return false;
			}
			 
			Iterator<ActivityManager.RunningAppProcessInfo> iter = runningProcesses.iterator();
			String packageName = context.getPackageName();
			
			while (iter.hasNext())
			{
				ActivityManager.RunningAppProcessInfo next = iter.next();
				if (next.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && next.processName.equals(packageName))
				{
					return true;
				}
			}
	 
			return false;
		}
		catch (Exception e)
		{
			Log.e("AsyncTaskManager: Unexpected exception while checking if the application is in foreground");
			e.printStackTrace();
		}
		
		return false;
	}
	
	public void release()
	{
		release(true);
	}
	
	/**
	 * Dropping instance makes the next getInstance build a fresh manager with an empty queue.
	 */
	public void release(boolean cancelRunningTasks)
	{
		cancelRequests(cancelRunningTasks);
		NetworkConnectionManager.release();
		
		requests = null;
		instance = null;
	}
	
	/**
	 * Clears queued requests. When cancelRunningTasks is true, it also flags the running task to
	 * skip everything except EndSessionRequest and removes the listener so that no follow-up batch
	 * starts.
	 */
	public static void cancelRequests(boolean cancelRunningTasks)
	{
		if(instance != null && instance.requests != null)
		{
			instance.requests.clear();
		}
		
		if(cancelRunningTasks)
		{
			BaseAsyncTask.cancelTask();
			BaseAsyncTask.setOnTaskCompletedListener(null);
		}
	}
	
	public static void cancelRequests()
	{
		AsyncTaskManager.cancelRequests(true);
	}
}
