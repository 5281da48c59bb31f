package com.w3i.offerwall.communication;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.w3i.common.OnTaskCompletedListener;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Follows redirects one hop at a time with HEAD requests and passes the final URI, as a string, to
 * the listener on the UI thread.
 */
public class HttpRedirectResolver extends AsyncTask<Uri, Integer, Uri> {


    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String LOCATION_HEADER = "location";
    public static final String RTSP_PROTOCOL = "rtsp";

    public static final int RTSP_PORT = 554;

    private static final String TAG = "HttpRedirectResolver";

    private final String userAgent;
    private final HttpClient client;
    /**
     * When set, every new resolver uses this client instead of creating its own.
     */
    private static HttpClient testClient;


    private OnTaskCompletedListener taskCompletedListener = null;

    public HttpRedirectResolver(OnTaskCompletedListener taskCompletedListener) {
        this(null, taskCompletedListener);
    }

    public HttpRedirectResolver(String userAgent, OnTaskCompletedListener taskCompletedListener) {
        Log.d(TAG, "setting user agent for redirect resolver to " + userAgent);
        this.userAgent = userAgent;
        this.taskCompletedListener = taskCompletedListener;
        if (testClient != null) {
            client = testClient;
        } else {
            client = new DefaultHttpClient();
        }
        // Registers rtsp with the client's scheme registry, using plain sockets on port 554.
        Scheme rtsp = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(), RTSP_PORT);
        client.getConnectionManager().getSchemeRegistry().register(rtsp);
    }

    @Override
    protected Uri doInBackground(Uri... uris) {
        if (uris.length == 0) {
            return null;
        }
        // Exactly one URI per task; an empty call yields a null result.
        if (uris.length > 1) {
            throw new IllegalStateException("only one uri can be processed at a time");
        }

        Uri uri = uris[0];
        Log.d(TAG, "resolving uri: " + uri);

        // Last uri that was resolved successfully
        Uri previousUri = uri;

        // Loop until we can't find a redirect, or we hit some exception.
        // We'll stop and return either the last uri we found before the break, or
        // the exception-inducing uri if this is the first time through the loop,
        // since that's the best we can do
        while (uri != null) {
            if (isCancelled()) {
                return null;
            }

            try {
                uri = getRedirectLocation(uri);
            } catch (Exception e) {
                Log.e(TAG, "could not get redirect for uri: " + uri, e);
                // A failing hop returns the URI that failed, not the last one that resolved.
                return uri;
            }

            if (uri != null) {
                Log.d(TAG, "found redirect: " + uri);
                previousUri = uri;
            }
        }

        // The loop only ends once uri is null, so a task cancelled at this point reports null.
        // Otherwise this is the last redirect target, or the starting URI when there was no
        // redirect.
        return isCancelled() ? uri : previousUri;
    }

    @Override
    protected void onPostExecute(Uri result) {
        // The listener gets the URI as a string, or null when there is none.
        if (taskCompletedListener != null)
        {
            if (result == null)
            {
                taskCompletedListener.onTaskCompleted(null);
            }
            else
            {
                taskCompletedListener.onTaskCompleted(result.toString());
            }
        }
        
        super.onPostExecute(result);
    }

    private Uri getRedirectLocation(Uri uri) throws URISyntaxException, IOException {

        // HttpClient only handles protocols it knows about, but rtsp is not a standard
        // protocol.  so just return null.
        if (uri.getScheme().equals(RTSP_PROTOCOL)) {
            return null;
        }

        HttpHead method = new HttpHead(uri.toString());


        if (userAgent != null) {
            method.setHeader(USER_AGENT_HEADER, userAgent);
        }

        // Automatic redirects are turned off so the Location header of each hop can be read here.
        HttpClientParams.setRedirecting(method.getParams(), false);

        HttpResponse response = client.execute(method);
        Header location = response.getFirstHeader(LOCATION_HEADER);
        // No Location header means this URI is the final one. A relative one is resolved against
        // the URI that answered.
        if (location == null) {
            return null;
        }
        Uri next = Uri.parse(location.getValue());
        return next.isRelative() ? Uri.parse(new URI(uri.toString()).resolve(location.getValue()).toString()) : next;
    }
}
