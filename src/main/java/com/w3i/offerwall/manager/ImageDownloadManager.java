package com.w3i.offerwall.manager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.w3i.common.Log;
import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.requests.GetImageRequest;
import com.w3i.offerwall.communication.responses.GetImageResponse;
import com.w3i.offerwall.interfaces.IImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Manages image caching for images to be used within ImageViews
 * 
 */

public class ImageDownloadManager implements IImageDownloader {
    private static IImageDownloader instance = null;

    /**
     * Maps each url to the views waiting for it. Every call starts its own request, whose response
     * fills only the view of that call and takes it off the list; the entry goes with its last view.
     */
    private HashMap<String, ArrayList<ImageView>> storage = null;

    private ImageDownloadManager() {
        storage = new HashMap<String, ArrayList<ImageView>>();
    }

    /**
     * Retrieves the current singleton instance of the ImageDownloadManager
     * singleton instance.
     * 
     * @return ImageDownloadManager Singleton instance.
     */
    public static synchronized IImageDownloader getInstance() {
        if (ImageDownloadManager.instance == null) {
            ImageDownloadManager.instance = new ImageDownloadManager();
        }

        return ImageDownloadManager.instance;
    }

    /**
     * Places a bitmap in an image view given the url for that bitmap. If the
     * image url is already in the cache, the bitmap is retrieved from cache. If
     * not, it is retrieved from the internet.
     */
    public void downloadBitmapToImageView(ImageView view, String url) {
        this.downloadBitmapToImageView(view, url, null);
    }

    /**
     * Places a bitmap in an image view given the url for that bitmap.
     */
    public void downloadBitmapToImageView(ImageView view, String url, OnDownloadComplete listener) 
    {
        try
        {
            // A cache hit sets the bitmap immediately on the calling thread and reports success to
            // the listener.
            Bitmap image = ImageCacheManager.getInstance().get(url);
            if (image != null) 
            {
                this.setImageViewBitmap(view, image, listener);
            }
            else
            {
                if (this.storage != null) 
                {
                    ArrayList<ImageView> imageViews = this.storage.get(url);
                    if (imageViews == null) 
                    {
                        imageViews = new ArrayList<ImageView>();
                        this.storage.put(url, imageViews);
                    }

                    imageViews.add(view);
                    this.downloadBitmap(url, view, listener);
                }
            }
        }
        catch(Exception e)
        {
            Log.d("ImageDownloadManager: Unexpected exception caught in downloadBitmapToImageView()");
            e.printStackTrace();
        }
    }

    private void setImageViewBitmap(ImageView view, Bitmap bitmap, OnDownloadComplete listener) {
        try
        {
            view.setImageBitmap(bitmap);
            if (listener != null)
                listener.downloadComplete(view, true);
        }
        catch(Exception e)
        {
            Log.d("ImageDownloadManager: Unexpected exception caught in setImageViewBitmap()");
            e.printStackTrace();
        }
    }

    private void downloadBitmap(String url, final ImageView view, final OnDownloadComplete listener) {
        try
        {
            GetImageRequest request = new GetImageRequest(url);
            request.setListener(new OnRequestCompletedListener() {
                public void requestCompleted(boolean succeded,
                        Response response) {
                    try
                    {
                        boolean imageSetSuccessful = false;
                        // Views are looked up by the response's url, so it must match the
                        // requested url string exactly.
                        if (succeded && (ImageDownloadManager.this.storage != null)) 
                        {
                            ArrayList<ImageView> imageViews = ImageDownloadManager.this.storage
                            .get(response.getUrl());

                            if (imageViews != null && imageViews.contains(view)) 
                            {
                                GetImageResponse imageResponse = (GetImageResponse) response;
                                Bitmap bitmap = imageResponse.getBitmapResponse();

                                // Cached before the null check, so a null bitmap is stored as
                                // well.
                                ImageCacheManager.getInstance().add(response.getUrl(), bitmap);

                                if (bitmap != null) 
                                {
                                    ImageDownloadManager.this.setImageViewBitmap(view, bitmap, listener);
                                    imageSetSuccessful = true;
                                }
                            }
                        }

                        // The view leaves the entry whether or not the request succeeded, so on
                        // failure it is dropped; a later call starts over.
                        if (ImageDownloadManager.this.storage != null && response != null) 
                        {
                            ArrayList<ImageView> imageViews = ImageDownloadManager.this.storage.get(response.getUrl());
                            if (imageViews != null && imageViews.remove(view) && imageViews.isEmpty())
                            {
                                ImageDownloadManager.this.storage.remove(response.getUrl());
                            }
                        }

                        // Failure is reported once, with a null view.
                        if (imageSetSuccessful == false && listener != null) 
                        {
                            listener.downloadComplete(null, false);
                        }
                    }
                    catch(Exception e)
                    {
                        Log.d("ImageDownloadManager: Unexpected exception caught in downloadBitmap() requestCompleted()");
                        e.printStackTrace();
                    }
                }
            });

            AsyncTaskManager.getInstance().executeImmediate(request);
        }
        catch(Exception e)
        {
            Log.d("ImageDownloadManager: Unexpected exception caught in downloadBitmap()");
            e.printStackTrace();
        }
    }

    /**
     * Clears the image cache associated with the ImageDownloadManager
     */
    public void clear() {
        if (this.storage != null) {
            this.storage.clear();
        }
    }

    /**
     * Clears the current instance of the ImageDownloadManager
     */
    public void release() {
        // Pending views are dropped as well; responses still in flight then find no views and
        // report failure.
        this.clear();
        ImageDownloadManager.instance = null;
    }

    /**
     * Defines a callback method to be implemented by the caller of
     * downloadBitmapImage methods
     * 
     * 
     */
    public interface OnDownloadComplete {
        /**
         * view is null whenever success is false.
         */
        void downloadComplete(View view, boolean success);
    }
}
