/*
 * Static entry points that fetch MAAP banner and interstitial HTML and hand it to listeners, plus
 * a holder for the current featured offer. createBanner and createInterstitial need a session.
 * With one, they start an HttpThread that GETs a URL built from the session id, the ad unit and
 * the theme. Without one, they ask SessionManager to create a session and report failure at once.
 * The worker thread posts one message code back through a Handler, and on that Handler's thread
 * the result becomes one of three things: a NonIncentedBanner cached as the single banner, a
 * launch of the interstitial activity, or interstitial data saved for showPendingInterstitial.
 */
package com.w3i.offerwall.maap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.w3i.common.Log;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MAAPManager {
    public static final String EXTRA_URL = "url";
    /**
     * Message codes for the worker Handler; their values only need to differ from one another. The
     * success code chosen for a request also records, in handlerMessage, whether it is a banner or
     * an interstitial and whether to show it at once.
     */
    private static final int MSG_BANNER_SUCCESS = 342332;
    private static final int MSG_INTERSTITIAL_SUCCESS_SHOW = 32133;
    private static final int MSG_BANNER_SUCCESS_SHOW = 3424222;
    private static final int MSG_INTERSTITIAL_SUCCESS_STORE = 3424332;
    private static final int MSG_FAIL = 663242;

    /**
     * Listener for the pending banner request, shared by every HttpThread, so a later banner
     * request overwrites it; clean() nulls it once a result is delivered.
     */
    private static BannerCreated bannerListener;
    /**
     * Listener for the pending interstitial request, shared the same way as bannerListener and
     * cleared by clean() or by the no-session path of createInterstitial.
     */
    private static OnInterstitialDownloadComplete interstitialListener;
    private static int THEME = 6;
    private static OfferFull featuredOffer = null;
    /**
     * Cached banner; while it is set, createBanner hands it straight to the listener without
     * downloading, and only destroyBanner clears it.
     */
    private static NonIncentedBanner bannerInstance = null;

    public static boolean createBanner(Context context, BannerCreated listener) {
        return createBanner(context, listener, true);
    }

    /**
     * Returns true when a banner is already cached or a download has started, and false when there
     * is no session. For example, with no cached banner and a live session, the listener is stored
     * and the caller gets true before any HTML arrives; bannerCreated follows later on the
     * Handler's thread. Without a session, bannerCreated(null) is called synchronously before
     * false is returned, and the listener is never stored.
     */
    public static boolean createBanner(Context context, BannerCreated listener, boolean showBannerWhenReady) {
        if (bannerInstance != null) {
            if (listener != null) {
                listener.bannerCreated(bannerInstance);
            }
            return true;
        } else {
            if (SessionManager.hasSession()) {
                MAAPManager.bannerListener = listener;
                new HttpThread(SessionManager.getSessionId(),
                        "Banner", THEME, showBannerWhenReady ? MSG_BANNER_SUCCESS_SHOW : MSG_BANNER_SUCCESS, context);
                return true;
            } else {
                SessionManager.createSession();
                if (listener != null) {
                    listener.bannerCreated(null);
                }
                return false;
            }
        }
    }

    public static NonIncentedBanner getBanner() {
        return bannerInstance;
    }

    /**
     * destroy() runs before the reference is dropped, so the next createBanner starts a fresh
     * download.
     */
    public static void destroyBanner() {
        if (bannerInstance != null) {
            bannerInstance.destroy();
            bannerInstance = null;
        }
    }

    /**
     * The listener is stored before the session check, so the no-session path can report false
     * through it and then clear it. showInterstitialWhenReady chooses between launching the
     * activity on arrival and saving the data for showPendingInterstitial.
     */
    public static boolean createInterstitial(Context context,
                                             OnInterstitialDownloadComplete onOfferDownloadedListener,
                                             boolean showInterstitialWhenReady) {
        MAAPManager.interstitialListener = onOfferDownloadedListener;

        if (SessionManager.hasSession()) {
            new HttpThread(SessionManager.getSessionId(),
                    "Interstitial", THEME, showInterstitialWhenReady ? MSG_INTERSTITIAL_SUCCESS_SHOW : MSG_INTERSTITIAL_SUCCESS_STORE, context);
            return true;
        } else {
            SessionManager.createSession();
            if (interstitialListener != null) {
                interstitialListener.downloadComplete(false);
                interstitialListener = null;
            }
            return false;
        }
    }

    /**
     * Shows data saved by a store-mode request, then clears it so it is shown only once. Both the
     * URL and the HTML must be present; otherwise it logs a warning, starts nothing and returns
     * false.
     */
    public static boolean showPendingInterstitial(Context context) {
        SharedPreferenceManager prefManager = new SharedPreferenceManager();
        String url = prefManager.loadInterstitialUrl();
        String htmlData = prefManager.loadInterstitialBody();
        if (url != null && htmlData != null) {
            Intent intent = new Intent(context,
                    NonIncentedInterstitialActivity.class);
            intent.putExtra("InterstitialUrl", url);
            intent.putExtra("InterstitialHtmlData", htmlData);
            context.startActivity(intent);
            prefManager.clearInterstitialData();
            return true;
        } else {
            Log.w("MAAPManager: No interstitial data stored.");
            return false;
        }
    }

    /**
     * Example: sessionId 42, adUnitId "Banner" and themeId 6 give
     * MaapApi/GetFeaturedOffer.aspx?SessionId=42&AdUnitId=Banner&ThemeId=6 before ServerConfig
     * applies its configuration; the values are appended as given.
     */
    private static String generateUrl(long sessionId, String adUnitId, int themeId) {
        String url = "MaapApi/GetFeaturedOffer.aspx"
                + "?SessionId="
                + sessionId
                + "&AdUnitId="
                + adUnitId
                + "&ThemeId=" + themeId;
        url = ServerConfig.applyConfiguration(url);
        Log.i("MAAPManager: generated url = " + url);
        return url;
    }

    /**
     * Handles one download per instance: the constructor starts a thread that runs run(), and
     * results come back as Handler messages that are handled in the Handler below.
     */
    private static class HttpThread implements Runnable {

        private String url;
        private Context context;
        private String htmlData;
        /**
         * This Handler is created in a field initializer, so it binds to the Looper of the thread
         * constructing HttpThread. That thread needs a Looper, and every callback below runs there
         * rather than on the download thread.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Codes not listed here are ignored.
                switch (msg.what) {
                    case MSG_BANNER_SUCCESS:
                        bannerSuccess(false);
                        break;
                    case MSG_BANNER_SUCCESS_SHOW:
                        bannerSuccess(true);
                        break;
                    case MSG_INTERSTITIAL_SUCCESS_SHOW:
                        interstitialSuccess();
                        break;
                    case MSG_INTERSTITIAL_SUCCESS_STORE:
                        storeInterstitial();
                        break;
                    case MSG_FAIL:
                        failListeners();
                        clean();
                        break;
                }
            }

            private void failListeners() {
                // Picks the listener to fail from this request's own code, because msg.what is
                // MSG_FAIL at this point.
                switch (handlerMessage) {
                    case MSG_BANNER_SUCCESS:
                    case MSG_BANNER_SUCCESS_SHOW:
                        if (bannerListener != null) {
                            bannerListener.bannerCreated(null);
                        }
                        break;
                    case MSG_INTERSTITIAL_SUCCESS_SHOW:
                    case MSG_INTERSTITIAL_SUCCESS_STORE:
                        if (interstitialListener != null) {
                            interstitialListener.downloadComplete(false);
                        }
                        break;
                }
            }

            // Drops the context and this request's static listener once the one-shot result is
            // delivered; the other kind of request keeps its own. It also nulls the handler, so this
            // instance sends no further messages.
            private void clean() {
                context = null;
                handler = null;
                if (handlerMessage == MSG_BANNER_SUCCESS || handlerMessage == MSG_BANNER_SUCCESS_SHOW) {
                    bannerListener = null;
                } else {
                    interstitialListener = null;
                }
            }

            // Builds the banner only when a listener is waiting; without one, the HTML is dropped
            // and nothing is cached. The request URL is passed as the base URL along with the
            // HTML.
            private void bannerSuccess(boolean showBanner) {
                if (bannerListener != null) {
                    NonIncentedBanner banner = new NonIncentedBanner(context);
                    banner.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
                    banner.setLoaded(showBanner);
                    bannerInstance = banner;
                    bannerListener.bannerCreated(banner);
                }
                clean();
            }

            // Launches the interstitial activity with the URL and HTML as extras, then reports
            // success to the listener.
            private void interstitialSuccess() {
                Intent intent = new Intent(context,
                        NonIncentedInterstitialActivity.class);
                intent.putExtra("InterstitialUrl", url);
                intent.putExtra("InterstitialHtmlData", htmlData);
                context.startActivity(intent);
                if (interstitialListener != null) {
                    interstitialListener.downloadComplete(true);
                }
                clean();
            }

            // Saves the URL and HTML for a later showPendingInterstitial instead of showing them
            // now, then reports success.
            private void storeInterstitial() {
                SharedPreferenceManager prefManager = new SharedPreferenceManager();
                prefManager.storeInterstitial(url, htmlData);
                if (interstitialListener != null) {
                    interstitialListener.downloadComplete(true);
                }
                clean();
            }
        };

        /**
         * Request kind and success code, set once in the constructor; failListeners and clean use
         * it to tell banner requests from interstitial ones.
         */
        private int handlerMessage;

        /**
         * The thread starts before the constructor returns. The fields assigned above start() are
         * still visible to run(), because Thread.start happens-after them.
         */
        HttpThread(long sessionId, String adUnitId, int themeId, int handlerMessage,
                   Context context) {
            this.url = generateUrl(sessionId, adUnitId, themeId);
            this.context = context;
            this.handlerMessage = handlerMessage;
            Thread t = new Thread(this);
            t.start();
        }

        public void run() {
            // Each download has its own client, so requests running at once do not share one.
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response;
                HttpGet request = new HttpGet(url);
                client.getParams().setParameter("http.useragent",
                        "Apache-HttpClient/UNAVAILABLE (java 1.4)");
                response = client.execute(request);
                // Any status of 400 or above counts as failure; the body is read only to log it.
                if (response.getStatusLine().getStatusCode() >= 400) {
                    Log.e("HttpThread: Error while downloading the Banner content. Status code "
                            + response.getStatusLine().getStatusCode());
                    Log.e("HttpThread: Content - " + convertStreamToString(response.getEntity().getContent()));
                    handler.sendEmptyMessage(MSG_FAIL);
                } else {
                    // Header names are compared case-sensitively. If no exact Content-Type header
                    // is found, contentType stays null, the contains call below throws, and the
                    // catch sends MSG_FAIL.
                    Header[] headers = response.getAllHeaders();
                    String contentType = null;
                    for (Header h : headers) {
                        if (h.getName().equals("Content-Type")) {
                            contentType = h.getValue();
                            break;
                        }
                    }
                    // Plain text is checked first and treated as a failure; only HTML content
                    // leads to the request's success code.
                    if (contentType.contains("text/plain")) {
                        Log.e("HttpThread: The content is plain text.");
                        Log.i("HttpThread: content - " + convertStreamToString(response.getEntity().getContent()));
                        handler.sendEmptyMessage(MSG_FAIL);
                    } else if (contentType.contains("text/html")) {
                        HttpEntity entity = response.getEntity();
                        // htmlData is set before the message is sent, so the Handler reads the
                        // complete HTML.
                        htmlData = convertStreamToString(entity.getContent());
                        handler.sendEmptyMessage(handlerMessage);
                        entity.consumeContent();
                        Log.i("HttpThread: The content is html.");
                        Log.i("HttpThread: content - " + htmlData);
                    } else {
                        Log.e("HttpThread: The content is in invalid format. " + contentType);
                        handler.sendEmptyMessage(MSG_FAIL);
                    }
                }
            } catch (Exception e) {
                Log.e("HttpThread: Unexpected exception caught while trying to download Banner content", e);
                // handler may already be null if clean() ran after an earlier message from this
                // instance.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_FAIL);
                }

            } finally {
                // Runs on every path and closes this download's connections.
                client.getConnectionManager().shutdown();
            }
        }

        /**
         * Reads the whole stream as UTF-8 in 1024-char chunks and closes it. It returns an empty
         * string for a null stream or on any exception, so callers never get null.
         */
        public String convertStreamToString(InputStream is
        ) {
            try {
                if (is == null) {
                    return "";
                }
                Writer writer = new StringWriter();

                char[] buffer = new char[1024];
                try {
                    Reader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"));
                    int n;
                    while ((n = reader.read(buffer)) != -1) {
                        writer.write(buffer, 0, n);
                    }
                } finally {
                    is.close();
                }
                return writer.toString();
            } catch (Exception e) {
                Log.e("MAAPManager.convertStreamToString(): exception caught.", e);
                return "";
            }
        }

    }

    /**
     * Only starts the featured-offer request through the ServerRequestManager singleton; nothing
     * comes back here.
     */
    public static void showFeaturedOffer(Context context) {
        ServerRequestManager.getInstance().getMAAPFeaturedOffer(context);
    }

    /**
     * Static holder that keeps the offer until it is replaced; nothing in this class clears it.
     */
    public static void setFeaturedOffer(OfferFull offer) {
        featuredOffer = offer;
    }

    public static OfferFull getFeaturedOffer() {
        return featuredOffer;
    }
}
