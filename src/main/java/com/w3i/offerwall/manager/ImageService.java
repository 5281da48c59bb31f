/*
 * Loads images from the app's asset files as a plain Drawable or as a NinePatchDrawable. Each
 * method opens the asset stream, decodes it, and always closes the stream in a finally block
 * through a shared close helper. Both return null when the asset cannot be opened.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.w3i.common.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageService 
{
	public Drawable getDrawableImage(Context context, String fileName)
	{
		InputStream is = null;		
		try 
		{
			is = context.getAssets().open(fileName);
			// createFromStream can itself return null when the data cannot be decoded.
			return Drawable.createFromStream(is, "image");

		} 
		catch (IOException e) 
		{
			Log.e("Exception caught in ImageService in getDrawableImage:" + e);
			e.printStackTrace();
		}		
		finally
		{
			close(is);
		}
		return null;
	}
	
	public NinePatchDrawable getNinePatchDrawableImage(Context context, String fileName)
	{
		InputStream is = null;		
		try 
		{
			is = context.getAssets().open(fileName);	
			Bitmap bitmap = BitmapFactory.decodeStream(is);			
			byte[] chunk = bitmap.getNinePatchChunk();
			
			NinePatchDrawable drawable = null;
			
			// A bitmap without valid nine-patch chunk data yields null rather than a plain
			// drawable.
			if ( (chunk != null) && NinePatch.isNinePatchChunk(chunk) )
			{
			    drawable = new NinePatchDrawable(new NinePatch(bitmap, chunk, "image"));
			}
			return drawable;
		}
		
		catch (IOException e) 
		{
			Log.e("Exception caught in ImageService in getNinePatchDrawableImage:" + e);			
		}
		finally
		{
			close(is);
		}
		
		return null;
	}

	/**
	 * Close errors are only logged, so they never hide the caller's return value.
	 */
	private static void close(InputStream is)
	{
		try
		{
			if (is != null)
				is.close();
		}
		catch (IOException e)
		{
			Log.e("Exception caught in ImageService while closing an asset:" + e);
		}
	}

}
