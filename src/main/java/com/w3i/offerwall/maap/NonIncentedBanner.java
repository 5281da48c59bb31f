package com.w3i.offerwall.maap;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w3i.offerwall.manager.ActivityManager;

/**
 * The MAAP banner: a WebView showing the ad's HTML. Tapped links go to the market instead of
 * loading in the banner.
 */
public class NonIncentedBanner extends WebView {
    /**
     * W3iPublisher finds the banner in its parent by this id.
     */
    public static final int BANNER_ID = 324243;

    private ViewGroup parent;

    public NonIncentedBanner(Context context) {
        super(context);
        setId(BANNER_ID);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                new ActivityManager().moveToMarket(view.getContext(), url);
                return true;
            }
        });
    }

    /**
     * Shows the banner (VISIBLE) or hides it (GONE).
     */
    public void setLoaded(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The parent the banner was added to; destroy() removes it from there.
     */
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void destroy() {
        if (parent != null) {
            parent.removeView(this);
            parent = null;
        }
        super.destroy();
    }
}
