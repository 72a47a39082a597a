package com.hq88.celsp.activity.learn;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.web.MyWebViewClient;

/**
 * An article: the page of extra gotoUrl, or else the page the server makes of the article of extra articleUuid.
 */
public class ActivityLearnDetail extends ActivityFrame {
	private TextView back, tv_title;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		tv_title.setText(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("gotoUrl");
		if (url == null || url.length() <= 1) {
			url = AppCelsp.getInstance().getApiHead() + getString(R.string.article_detail) + "?articleUuid="
					+ getIntent().getStringExtra("articleUuid");
		}
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient(null));
		web_view.loadUrl(url);
	}
}
