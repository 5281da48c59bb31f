package com.w3i.offerwall.interfaces;

import android.widget.ImageView;

import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * Downloads bitmaps into ImageViews and can notify a listener when done. Per its doc, clear also
 * empties the cache.
 */
public interface IImageDownloader {
	/**
	 * downloads the bitmap
	 * 
	 * @param iv
	 *            : image view where the bitmap to be placed
	 * @param url
	 *            : Url to download the bitmap
	 */
	public void downloadBitmapToImageView(ImageView iv, String url);

	/**
	 * downloads the bitmap
	 * 
	 * @param iv
	 *            : image view where the bitmap to be placed
	 * @param url
	 *            : Url to download the bitmap
	 * @param onDownloadComplete
	 *            : download complete listener
	 */
	public void downloadBitmapToImageView(ImageView iv, String url,
			ImageDownloadManager.OnDownloadComplete onDownloadComplete);

	/**
	 * clear the imageview from session, also clear the cache
	 */
	public void clear();

	public void release();
}
