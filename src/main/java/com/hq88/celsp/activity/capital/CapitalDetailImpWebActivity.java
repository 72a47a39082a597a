package com.hq88.celsp.activity.capital;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.model.CapitalItem;
import com.hq88.celsp.web.MyWebViewClient;

/**
 * 路演详情: the road-show page of extra "url"; extras capitalItem (may be null) and capitalUuid.
 */
public class CapitalDetailImpWebActivity extends ActivityFrame {
	private ImageView back;
	private TextView tv_title;
	private WebView web_view;
	private CapitalItem capitalItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_capital_detail_web);
		capitalItem = (CapitalItem) getIntent().getSerializableExtra("capitalItem");
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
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
		tv_title.setText(capitalItem != null ? capitalItem.getCapitalName() : title);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient(null));
		web_view.loadUrl(getIntent().getStringExtra("url"));
	}
}
