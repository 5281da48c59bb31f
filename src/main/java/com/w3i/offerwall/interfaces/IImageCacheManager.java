package com.w3i.offerwall.interfaces;

import android.graphics.Bitmap;

/**
 * Bitmap cache keyed by string. get returns what add stored under that key.
 */
public interface IImageCacheManager {
	/**
	 * adds the image to the cache under the given key
	 * 
	 * @param key
	 * @param image
	 */
	public void add(String key, Bitmap image);

	/**
	 * returns the Cached Bitmap
	 * 
	 * @param key
	 */
	public Bitmap get(String key);

	/**
	 * clear the Cache
	 */
	public void clear();

	public void release();
}
