package com.w3i.offerwall.maap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.ImageService;

/**
 * Shows a MAAP interstitial: the HTML from the extra "InterstitialHtmlData", with the extra
 * "InterstitialUrl" as its base url, and a close button at the top right. A tapped link goes to
 * the market and closes the interstitial.
 */
public class NonIncentedInterstitialActivity extends Activity {
    /**
     * Width and height of the close button in raw pixels, not dp.
     */
    public static final int CLOSE_BUTTON_SIZE = 32;

    private RelativeLayout layout;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new RelativeLayout(this);
        webView = new WebView(this);
        ImageView closeButton = new ImageView(this);

        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The application context outlives this activity, which finishes right away.
                new ActivityManager().moveToMarket(getApplicationContext(), url);
                finish();
                return true;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 5, 5, 0);
        closeButton.setLayoutParams(params);
        closeButton.setImageDrawable(new ImageService().getDrawableImage(this, "close_button.png"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The close button is added last so it is drawn over the web view.
        layout.addView(webView);
        layout.addView(closeButton);
        setContentView(layout);

        webView.loadDataWithBaseURL(getIntent().getStringExtra("InterstitialUrl"),
                getIntent().getStringExtra("InterstitialHtmlData"), "text/html", "UTF-8", null);
    }

    @Override
    protected void onDestroy() {
        // The web view is detached before it is destroyed.
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
