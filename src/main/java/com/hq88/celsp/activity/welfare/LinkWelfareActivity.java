/*
 * Works like the welfare detail screen, except that receiving a welfare the member may take opens
 * its employUrl in WebViewActivity instead of posting a receive request.
 */
package com.hq88.celsp.activity.welfare;

import android.content.Intent;
import android.view.View;

import com.hq88.celsp.R;
import com.hq88.celsp.web.WebViewActivity;

/**
 * 礼包福利详情 (identifying 3): as WelfareDetailsActivity, but receive opens the welfare's link.
 */
public class LinkWelfareActivity extends WelfareDetailsActivity {

	@Override
	public void onClick(View v) {
		// This applies only when the welfare has loaded and its permissions are "1". Every other
		// tap, including back and receive in other states, takes the parent's path.
		if (v.getId() == R.id.receive && welfare != null && "1".equals(welfare.getPermissions())) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", welfare.getEmployUrl());
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
}
