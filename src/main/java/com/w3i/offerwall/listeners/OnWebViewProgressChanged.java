/*
 * Passes a WebView and its current loading progress value to a listener.
 */
package com.w3i.offerwall.listeners;

import android.webkit.WebView;

public interface OnWebViewProgressChanged {

	void progressChanged(WebView view, int progress);
}
