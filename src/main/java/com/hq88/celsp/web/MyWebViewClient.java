package com.hq88.celsp.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links inside the WebView; hides the given progress view (may be null) when a page has loaded.
 */
public class MyWebViewClient extends WebViewClient {
	private final View progress;

	public MyWebViewClient(View progress) {
		this.progress = progress;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
