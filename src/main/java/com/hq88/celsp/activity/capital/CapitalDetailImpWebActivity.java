/*
 * Shows a road-show page in a WebView and, below it, one of two parts, the introduction or the
 * members, each a fresh fragment given capitalUuid in its arguments. The page is POSTed with the
 * postData extra's bytes when that extra exists, and loaded with a GET otherwise. The invest
 * button opens InvestmentActivity with the same capitalUuid.
 */
package com.hq88.celsp.activity.capital;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.model.CapitalItem;
import com.hq88.celsp.web.MyWebViewClient;

/**
 * 路演详情: the road-show page of extra "url", posted with extra "postData" (the member's ticket and uuid) when given
 * (extras capitalItem, may be null, and capitalUuid),
 * with the venture's introduction and members below it and the way to follow an investment.
 */
public class CapitalDetailImpWebActivity extends ActivityFrame {
	private ImageView back;
	private TextView tv_title, tv_capital_introduce, tv_capital_member, tv_capital_invest;
	private WebView web_view;
	/**
	 * May be null; the title then falls back to the screen label read in ActivityFrame.
	 */
	private CapitalItem capitalItem;
	private String capitalUuid;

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
		capitalUuid = getIntent().getStringExtra("capitalUuid");
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		web_view = (WebView) findViewById(R.id.wv_capital_page);
		tv_capital_introduce = (TextView) findViewById(R.id.tv_capital_introduce);
		tv_capital_member = (TextView) findViewById(R.id.tv_capital_member);
		tv_capital_invest = (TextView) findViewById(R.id.tv_capital_invest);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_capital_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPart(new FragmentCapitalEnterprise(), tv_capital_introduce);
			}
		});
		tv_capital_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPart(new FragmentCapitalMember(), tv_capital_member);
			}
		});
		tv_capital_invest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, InvestmentActivity.class).putExtra("capitalUuid", capitalUuid));
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(capitalItem != null ? capitalItem.getCapitalName() : title);
		// JavaScript is enabled before any load, so it applies to the first page too.
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new MyWebViewClient(null));
		if (getIntent().getStringExtra("postData") != null) {
			// postUrl sends these bytes as a form-encoded request body. getBytes uses the platform
			// default charset, which is UTF-8 on Android.
			web_view.postUrl(getIntent().getStringExtra("url"), getIntent().getStringExtra("postData").getBytes());
		} else {
			web_view.loadUrl(getIntent().getStringExtra("url"));
		}
		// The introduction part is the one shown first.
		showPart(new FragmentCapitalEnterprise(), tv_capital_introduce);
	}

	private void showPart(Fragment part, TextView tab) {
		Bundle args = new Bundle();
		args.putString("capitalUuid", capitalUuid);
		part.setArguments(args);
		// replace drops the part shown before, so switching back builds and loads a new fragment.
		// A plain commit throws if it runs after the activity state is saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_capital_part, part).commit();
		// Only the two part buttons carry a selected state; the invest button opens a screen
		// instead.
		tv_capital_introduce.setSelected(tab == tv_capital_introduce);
		tv_capital_member.setSelected(tab == tv_capital_member);
	}
}
