package com.w3i.offerwall.manager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.w3i.common.Log;
import com.w3i.offerwall.interfaces.IImageCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages storage in cache memory for bitmaps
 */

public class ImageCacheManager implements IImageCacheManager 
{
	private static IImageCacheManager instance = null;

	/**
	 * Unbounded; it is emptied only by the purge timer, clear() or release(). A cached null bitmap
	 * looks the same to get() as a miss.
	 */
	private Map<String, Bitmap> storage = null;
	/**
	 * 1000 * 60 * 15 = 900,000 ms, i.e. 15 minutes.
	 */
	private static final int PURGE_PERIOD = 1000 * 60 * 15;
	private static final int MSG_PURGE = 2342;
	
	/**
	 * Bound to the looper of the thread that first creates the singleton, which must have one;
	 * purges run on that thread.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try
			{
				switch(msg.what)
				{
				case MSG_PURGE:
					// Drops any further pending purge before clearing.
					removeMessages(MSG_PURGE);
					clear();
					break;
				}
			}
			catch(Exception e)
			{
				Log.d("ImageCacheManager: Unexpected exception caught in handler");
				e.printStackTrace();
			}
		};
	};

	private ImageCacheManager() 
	{
		storage = new HashMap<String, Bitmap>();
	}

	/**
	 * Returns a singleton instance of the ImageCacheManager
	 * 
	 * @return The singleton instance of the ImageCacheManager
	 */
	public static synchronized IImageCacheManager getInstance() 
	{
		if (ImageCacheManager.instance == null) 
		{
			ImageCacheManager.instance = new ImageCacheManager();
		}
		return ImageCacheManager.instance;
	}

	/**
	 * Gets a bitmap from the image cache
	 */
	public Bitmap get(String url) 
	{
		if (storage != null) 
		{
			return storage.get(url);
		}
		return null;
	}

	/**
	 * Removes all bitmaps from the image cache
	 */
	public void clear() 
	{
		if (storage != null) 
		{
			storage.clear();
		}
	}

	/**
	 * Clears the current instance of the ImageCacheManager
	 */
	public void release() 
	{
		try
		{
			clear();
			
			if(handler != null)
				handler.removeMessages(MSG_PURGE);
			
			ImageCacheManager.instance = null;
		}
		catch(Exception e)
		{
			Log.d("ImageCacheManager: Unexpected exception caught in release()");
			e.printStackTrace();
		}
	}

	/**
	 * Adds a bitmap to the cache
	 */
	public void add(String url, Bitmap image) 
	{
		try
		{
			if (storage != null) 
			{
				storage.put(url, image);
				// Each add restarts the timer, so the cache is cleared 15 minutes after the last
				// add, not the first.
				handler.removeMessages(MSG_PURGE);
				handler.sendEmptyMessageDelayed(MSG_PURGE, PURGE_PERIOD);
			}
		}
		catch(Exception e)
		{
			Log.d("ImageCacheManager: Unexpected exception caught in add()");
			e.printStackTrace();
		}
	}
}
