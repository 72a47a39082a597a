/*
 * Runs the base frame's setup steps in order: layout, views, back listener, then data. That way
 * bindData finds the title view and web view already bound. The page address comes from the "url"
 * extra through url(). If a "postData" extra is present, its bytes are POSTed to that address
 * instead of a plain load. JavaScript is on, and links open inside the same view.
 */
package com.hq88.celsp.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;

/**
 * Shows the page of extra "url", posted with extra "postData" when given.
 */
public class WebViewActivity extends ActivityFrame {
	protected TextView back, tv_title;
	protected WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable sets the content view, so it has to run before initView looks up views.
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int actionflag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_web_view);
	}

	@Override
	protected void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		web_view = (WebView) findViewById(R.id.web_view);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void bindData() {
		// title comes from the base frame.
		tv_title.setText(title);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient(null));
		if (getIntent().getStringExtra("postData") != null) {
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			web_view.postUrl(url(), getIntent().getStringExtra("postData").getBytes());
		} else {
			web_view.loadUrl(url());
		}
	}

	/**
	 * Protected, so a subclass can take the address from somewhere other than the "url" extra.
	 */
	protected String url() {
		return getIntent().getStringExtra("url");
	}
}
