package com.w3i.offerwall.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.w3i.offerwall.custom.views.WebOfferwallWebView;
import com.w3i.offerwall.interfaces.OnWebOfferwallEvent;
import com.w3i.offerwall.listeners.OnWebViewProgressChanged;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.util.SupportMailData;

/**
 * The offerwall (web offerwall) rendered as activity.
 * <p/>
 * This allows users to view the offerwall as activity.
 *
 */
public class WebOfferwallActivity extends Activity {

	/**
	 * Determines if the activity is instantiated.
	 * 
	 */
	private static boolean instantiated = false;

	/**
	 * The UI web view.
	 * 
	 */
	private WebOfferwallWebView webView;

	/**
	 * The UI progress bar.
	 * 
	 */
	private ProgressBar progressBar;

	/**
	 * The UI webview/progressbar container.
	 * 
	 */
	private RelativeLayout layout;

	/**
	 * This is the id assigned to the webview. (this just servers a purpose for positioning)
	 * 
	 * @see WebOfferwallActivity#PROGRESS_BAR_HEIGHT
	 */
	public static final int LAYOUT_WEBVIEW_ID = 344324;

	/**
	 * The height of the progress bar which shows over the web view's top.
	 * 
	 * @see WebOfferwallActivity#LAYOUT_WEBVIEW_ID
	 */
	public static final int PROGRESS_BAR_HEIGHT = 7;

	/**
	 * The offerwall URL to be loaded into the web view.
	 * 
	 */
	private String url;

	/**
	 * The {@link OnWebOfferwallEvent} listener being invoked when the offerwall gets closed or feedback is requested.
	 * 
	 */
	private OnWebOfferwallEvent onOfferwallCloseListener = new OnWebOfferwallEvent() {

		@Override
		public void closeOfferwall() {
			WebOfferwallActivity.this.finish();
		}

		@Override
		public void sendFeedback() {
			new SupportMailData().sendEmail(WebOfferwallActivity.this);
		}

	};

	/**
	 * The {@link OnWebViewProgressChanged} listener being invoked when the web view's progress changes.
	 * 
	 * The progress is then presented upon the UI's progress bar.
	 * 
	 */
	private OnWebViewProgressChanged onProgressChanged = new OnWebViewProgressChanged() {

		@Override
		public void progressChanged(WebView view, int progress) {
			// Only values strictly between 0 and 100 show the bar. Both 0 and 100 hide it and
			// reset it to 0, so the next load starts from an empty bar.
			if (progress > 0 && progress < 100) {
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			} else {
				if (progressBar != null) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				}
			}
		}

	};

	// override onCreate() callback
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// if an instance is already running then close this one
		if (WebOfferwallActivity.instantiated) {
			finish();
			return;
		}

		WebOfferwallActivity.instantiated = true;

		// grab the offerwall URL
		url = getIntent().getStringExtra("WebOfferwallUrl");

		// create UI components
		this.layout = new RelativeLayout(this);
		this.webView = new WebOfferwallWebView(this);
		// The max of 100 matches the 0 to 100 range passed to progressChanged.
		this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		this.progressBar.setMax(100);

		// apply layout to the webview
		RelativeLayout.LayoutParams webViewLap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		this.webView.setLayoutParams(webViewLap);
		// The ALIGN_TOP rule for the progress bar finds the web view by this id, so it must not
		// clash with another child's id in this layout.
		this.webView.setId(WebOfferwallActivity.LAYOUT_WEBVIEW_ID);
		this.webView.setBackgroundColor(Color.WHITE);

		// apply layout to the progress bar
		RelativeLayout.LayoutParams prgBarLap = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, PROGRESS_BAR_HEIGHT);
		// Aligning its top with the web view's top lays the bar over the web view's top 7 pixels
		// instead of pushing the page down.
		prgBarLap.addRule(RelativeLayout.ALIGN_TOP, WebOfferwallActivity.LAYOUT_WEBVIEW_ID);
		this.progressBar.setLayoutParams(prgBarLap);

		// add the subviews to the layout container
		this.layout.addView(this.webView);
		// The bar is added after the web view so it is drawn on top of it.
		this.layout.addView(this.progressBar);

		// explicitly set the layout params of the activity to fill their parents (maximum size)
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;

		this.setContentView(this.layout, params);

		// register listeners
		this.webView.setOnProgressChangedListener(this.onProgressChanged);
		this.webView.setOfferwallUrl(this.url);
		this.webView.setOnCloseOfferwall(this.onOfferwallCloseListener);
	}

	// override onBackPressed() callback
	@Override
	public void onBackPressed() {
		// When the web view has history, canGoBack() itself goes back and the activity stays open.
		if (!this.webView.canGoBack()) {
			this.finish();
		}
	}

	// override onResume()
	@Override
	protected void onResume() {
		super.onResume();
		// A session is opened on every resume and closed on every pause in onPause.
		SessionManager.createSession();
		if (this.webView != null) {
			this.webView.onResume();
		}
	}

	// override onPause()
	@Override
	protected void onPause() {
		super.onPause();
		SessionManager.endSession();
	}

	// override onDestroy() callback
	@Override
	protected void onDestroy() {
		// destroy the web view component if thereis any
		if (this.webView != null) {
			// Only the open instance clears the flag; a duplicate finished in onCreate has no web
			// view.
			WebOfferwallActivity.instantiated = false;
			// The close listener is detached before destroy so the web view keeps no callback into
			// this activity.
			this.webView.setOnCloseOfferwall(null);
			this.webView.destroy();
			this.webView = null;
		}

		// remove components from layout container
		if (this.layout != null) {
			this.layout.removeAllViews();
			this.layout = null;
		}
		super.onDestroy();
	}

}
