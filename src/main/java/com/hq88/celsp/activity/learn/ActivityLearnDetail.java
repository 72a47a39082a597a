package com.hq88.celsp.activity.learn;

import com.hq88.celsp.R;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.web.WebViewActivity;

/**
 * An article: the page of extra gotoUrl, or else the page the server makes of the article of extra articleUuid.
 */
public class ActivityLearnDetail extends WebViewActivity {

	@Override
	protected void bindData() {
		super.bindData();
		tv_title.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected String url() {
		String url = getIntent().getStringExtra("gotoUrl");
		if (url == null || url.length() <= 1) {
			url = AppCelsp.getInstance().getApiHead() + getString(R.string.article_detail) + "?articleUuid="
					+ getIntent().getStringExtra("articleUuid");
		}
		return url;
	}
}
