package com.w3i.offerwall.communication.responses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w3i.common.Response;

import java.io.InputStream;

/**
 * Response to an image request. The body is decoded into a Bitmap instead of being read as text,
 * so getResponse() stays null; a body that is not an image leaves the Bitmap null.
 */
public class GetImageResponse extends Response {

    private Bitmap bitmapResponse = null;

    public GetImageResponse() {
        setResponseType(TYPE.OTHER);
    }

    @Override
    public void setResponse(InputStream response) {
        if (response != null) {
            bitmapResponse = BitmapFactory.decodeStream(response);
        }
    }

    public Bitmap getBitmapResponse() {
        return bitmapResponse;
    }
}
