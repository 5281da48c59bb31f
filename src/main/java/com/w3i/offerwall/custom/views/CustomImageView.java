package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.widget.ImageView;

import com.w3i.offerwall.interfaces.ICustomImageView;
import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * ImageView whose picture is fetched through the ImageDownloadManager, from its cache or the
 * internet.
 */
public class CustomImageView extends ImageView implements ICustomImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	/**
	 * The bitmap is set later, when the download completes; a cached one is set at once.
	 */
	public void setImageFromInternet(String url) {
		ImageDownloadManager.getInstance().downloadBitmapToImageView(this, url);
	}

	public void release() {
		setImageDrawable(null);
	}
}
