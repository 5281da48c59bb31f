/*
 * Hosts an offerwall web page from an http or https URL and decides where every link opened inside
 * it goes. Links on the offerwall's own host load in the view. Other links are matched against an
 * ordered list of custom scheme handlers: store links, close and feedback callbacks, and complex
 * video offers carrying JSON. Anything left over is passed to ActivityManager.moveToMarket. Back
 * navigation skips repeated history entries, and it reloads the offerwall instead of stepping back
 * onto it.
 */
package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.w3i.common.Log;
import com.w3i.offerwall.business.CVOParams;
import com.w3i.offerwall.interfaces.OnWebOfferwallEvent;
import com.w3i.offerwall.listeners.OnWebViewProgressChanged;
import com.w3i.offerwall.manager.ActivityManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebOfferwallWebView extends WebView {
	private String offerwallUrl;
	private List<CustomUrlScheme> customUrlSchemes;
	/**
	 * Static, so one listener is shared by every instance and the last setter wins; the scheme
	 * classes nested in the interface are implicitly static, and they reach it through this field.
	 */
	private static OnWebOfferwallEvent listener;
	private OnWebViewProgressChanged onProgressChanged;	

	public WebOfferwallWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WebOfferwallWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebOfferwallWebView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * All three constructors call this, so every instance gets the same clients, JavaScript
	 * setting and scheme list.
	 */
	private void init(){
		setWebViewClient(new CustomWebViewClient());
		setWebChromeClient(new CustomChromeViewClient()); 
		this.getSettings().setJavaScriptEnabled(true);
		setupCustomUrlSchemes();
	}
	
	public void setOfferwallUrl(String url){
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))){
			this.offerwallUrl = url;
			loadOfferwall();
		}
	}
	/**
	 * Method to define <b>OfferwallWebView</b> behaviour when the <b>'dismissView'</b> or <b>'sendFeedback'</b> URL is loaded.
	 * @param listener A class implementing the <b>OnWebOfferwallEvent</b> interface:
	 *                 <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>closeOfferwall()</code> Method to define what happens to the main application when the <b>'dismissView'</b> URL is loaded
	 *                 <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>sendFeedback()</code> Method to define what happens to the main application when the <b>'sendFeedback'</b> URL is loaded.
	 */
	public void setOnCloseOfferwall(OnWebOfferwallEvent listener){
		WebOfferwallWebView.listener = listener;
	}
	/**
	 * Method for defining a behaviour when the progress of the loading of the webview changes.
	 * @param listener  A class implementing the <b>OnWebViewProgressChanged</b> interface:<br>
	 *                  <br>&nbsp;&nbsp;&nbsp;&nbsp;<code>progressChanged(WebView webview, int progress)</code> Method to define what happens when the webview's loading progress changes
	 */
	public void setOnProgressChangedListener(OnWebViewProgressChanged listener){
		this.onProgressChanged = listener;
	}
	/**
	 * Reloads the offerwall, e.g. when the activity that hosts the WebView returns to the screen.
	 */
	public void onResume(){
		loadOfferwall();
	}
	/**
	 * Order matters: shouldOverrideUrlLoading uses the first handler whose string appears anywhere
	 * in the URL, matching by substring and not only by prefix.
	 */
	private void setupCustomUrlSchemes(){
		customUrlSchemes = new ArrayList<CustomUrlScheme>();
		customUrlSchemes.add(new CustomUrlScheme.Market());
		customUrlSchemes.add(new CustomUrlScheme.MarketUrl());
		customUrlSchemes.add(new CustomUrlScheme.GooglePlayUrl());
		customUrlSchemes.add(new CustomUrlScheme.CloseOfferwall());
		customUrlSchemes.add(new CustomUrlScheme.SendFeedback());	
		customUrlSchemes.add(new CustomUrlScheme.ComplexVideoOffer());
	}

	/**
	 * Doubles as the back action: when it returns true it has already navigated. It returns false
	 * on the offerwall page itself, and also when all earlier entries hold the same URL. Otherwise
	 * it walks back to the first change of URL. Example: with history [offerwall, A, B, B] at
	 * index 3, i=3 finds B and B equal. At i=2, B differs from A, which is not the offerwall, so
	 * it calls goBackOrForward(2-3-1=-2) and lands on A.
	 */
	@Override
	public boolean canGoBack() {
		WebBackForwardList historyList = this.copyBackForwardList();

		if (historyList != null  && historyList.getSize() > 0) {
			int currentIndex = historyList.getCurrentIndex();
			String currentUrl;
			String historyUrl;

			if (isMainOfferwallUrl(historyList.getCurrentItem().getUrl())) {
				return false;
			}
			for (int i = currentIndex; i>0; i--) {
				currentUrl = historyList.getItemAtIndex(i).getUrl();
				historyUrl = historyList.getItemAtIndex(i-1).getUrl();
				Log.d("WebOfferwallView: currentUrl = " + currentUrl + "; historyUrl = " + historyUrl);
				if(!currentUrl.equals(historyUrl)){
					// Reloading instead of stepping back resets the offerwall page and adds a
					// fresh history entry.
					if (isMainOfferwallUrl(historyUrl)) {
						loadOfferwall();
					}else{
						this.goBackOrForward(i-currentIndex-1);
					}
					Log.d("WebOfferwallView: different urls - going back " + (i-1-currentIndex) + " steps");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Exact string equality, so a redirected or trailing-slash form of the offerwall URL does not
	 * count as the main page.
	 */
	private boolean isMainOfferwallUrl(String url){
		if (url.equals(offerwallUrl)) {
			return true;
		}
		return false;
	}

	private void loadOfferwall(){
		this.clearView();
		this.loadUrl(offerwallUrl);
		Log.d("OfferwallUrl: " + offerwallUrl);
	}
	@Override
	public void destroy() {		
		super.destroy();
	}

	private class CustomWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("CustomWebView url: " + url);
			try{
				try{
					URL urlObject = new URL(url);
					URL offerwallUrlObject = new URL(offerwallUrl);

					Log.d("WebOfferwallHost: urlHost -> " + urlObject.getHost() + "\t offerwallHost -> " + offerwallUrlObject.getHost());
					if(urlObject.getHost().equals(offerwallUrlObject.getHost())){
						return false;
					}
				}catch(MalformedURLException e){
					// Not a plain URL: fall through to the custom scheme handling
				}

				for (CustomUrlScheme s : customUrlSchemes) {
					if (url.contains(s.getUrlString())) {
						s.doAction(url, view.getContext());
						return true;
					}
				}
				// Fallback for any URL on another host that no handler matched.
				new ActivityManager().moveToMarket(view.getContext(), url);
			}catch(Exception e){
				Log.e("WebOfferwallWebView: Exception caught in shouldOverrideUrlLoading",e);
				return false;
			}
			return true;
		}
	}
	private class CustomChromeViewClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The progress listener is optional, so progress updates are only forwarded when one
			// has been set.
			if(onProgressChanged != null){
				onProgressChanged.progressChanged(view, newProgress);
			}
		}
	}

	private interface CustomUrlScheme{		
		void doAction(String url, Context context);
		String getUrlString();
		
		class Market implements CustomUrlScheme{
			@Override
			public void doAction(String url, Context context) {
				new ActivityManager().moveToMarket(context, url);						
			}

			@Override
			public String getUrlString() {
				return "market://";
			}
		}

		class MarketUrl implements CustomUrlScheme{
			@Override
			public void doAction(String url, Context context) {
				new ActivityManager().moveToMarket(context, url);										
			}

			@Override
			public String getUrlString() {
				return "http://market.android.com/details?id=";
			}
		}

		class GooglePlayUrl implements CustomUrlScheme{
			@Override
			public void doAction(String url, Context context) {					
				new ActivityManager().moveToMarket(context, url);			    			
			}

			@Override
			public String getUrlString() {
				return "https://play.google.com/";
			}
		}

		class CloseOfferwall implements CustomUrlScheme{
			@Override
			public void doAction(String url, Context context) {
				Log.w("Should close the WebOFferwall");
				if(listener != null){
					listener.closeOfferwall();
				}			
			}

			@Override
			public String getUrlString() {
				return "w3i:dismissView";
			}
		}

		class SendFeedback implements CustomUrlScheme{		
			@Override
			public void doAction(String url, Context context) {				
				Log.w("Should send Feedback");
				if(listener != null){
					listener.sendFeedback();
				}	
			}

			@Override
			public String getUrlString() {
				return "w3i:sendFeedback";
			}
		}

		class ComplexVideoOffer implements CustomUrlScheme{
			/**
			 * The complex video offer link carries its parameters as JSON after this prefix.
			 */
			private String urlScheme = "complexvideo://";

			@Override
			public void doAction(String url, Context context) {				
				CVOParams params = new CVOParams();
				try{
					String jsonParams = url.replace(urlScheme, "");
					Gson g = new Gson();
					params = g.fromJson(jsonParams, CVOParams.class);
				}catch(Exception e){
					Log.e("WebOfferwallWebView: Exception caught while deserializing ComplexVideoOffer params",e);
					return;
				}

				// Gson can return null, for example for empty input, so this is checked separately
				// from a parse error.
				if (params == null){
					Log.e("WebOfferwallWebView: ComplexVideoOffer params must not be null");
					return;
				}

				// The activity starts only when the parsed parameters report themselves complete;
				// otherwise the link is dropped silently.
				if(params.isComplete()){
					ActivityManager manager = new ActivityManager();
					manager.startComplexVideoOfferActivity(context, params.getVideoUrl(), params.getActionUrl(), params.getSelectedCurrencyId(), params.getOfferId());
				}
			}

			@Override
			public String getUrlString() {
				return urlScheme;
			}
		}
	}
}
