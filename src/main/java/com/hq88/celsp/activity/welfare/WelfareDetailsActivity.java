/*
 * Shows one welfare (extra welfareUuid). bindData loads the description page into the WebView and
 * fetches the welfare through AsyncWelfareTask, which stores it in welfare and fills the views.
 * The receive button acts on the stored permissions. A tourist is sent to login; "0" shows the
 * received item; "1" posts a receive request, whose success refreshes the views and then shows the
 * received item. A 1004 reply starts a re-login with flag 2 for a receive and 1 for a load, and
 * secondaryAction maps that flag back to the request to repeat. Subclasses change showReceived or
 * onClick.
 */
package com.hq88.celsp.activity.welfare;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UpdateWelfare;
import com.hq88.celsp.model.WelfareItemModel;
import com.hq88.celsp.utility.CommonTimeUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 福利详情 (identifying 0/1: voucher). permissions 0 已领取 / 1 可领取 / 2 已截止.
 */
public class WelfareDetailsActivity extends ActivityFrame implements View.OnClickListener {

	private TextView back, tv_title, welfare_title, welfare_productName, welfare_num, welfare_time;
	protected TextView receive;
	private ImageView welfare_image;
	private WebView web_detail;
	/**
	 * Protected so subclasses can build their own received screen or link from it.
	 */
	protected String welfareUuid;
	/**
	 * Null until the first successful reply; receive taps before then are ignored.
	 */
	protected WelfareItemModel welfare;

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
		// Flag 2 repeats the receive request; any other flag reloads the welfare.
		new AsyncWelfareTask(flag == 2 ? R.string.updateWelfare_url : R.string.welfareInfo_url).execute();
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_welfare_details);
		welfareUuid = getIntent().getStringExtra("welfareUuid");
	}

	@Override
	protected void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		welfare_image = (ImageView) findViewById(R.id.welfare_image);
		welfare_title = (TextView) findViewById(R.id.welfare_title);
		welfare_productName = (TextView) findViewById(R.id.welfare_productName);
		welfare_num = (TextView) findViewById(R.id.welfare_num);
		welfare_time = (TextView) findViewById(R.id.welfare_time);
		web_detail = (WebView) findViewById(R.id.web_detail);
		receive = (TextView) findViewById(R.id.receive);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		receive.setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		// The welfareUuid is appended directly to the path resource, followed by &type=0.
		web_detail.loadUrl(AppCelsp.getInstance().getApiHead() + getString(R.string.welfare_detail_url) + welfareUuid + "&type=0");
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncWelfareTask(R.string.welfareInfo_url).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.receive:
			if (welfare == null) {
				break;
			}
			// A tourist is sent to login before the permissions are looked at.
			if (AppCelsp.getInstance().isTourist()) {
				openActivity(ActivityLogin.class);
			} else if ("0".equals(welfare.getPermissions())) {
				showReceived();
			} else if ("1".equals(welfare.getPermissions())) {
				// Reuses the dialog created in bindData, which onPostExecute dismisses.
				dialog.show();
				new AsyncWelfareTask(R.string.updateWelfare_url).execute();
			}
			break;
		}
	}

	/** The received voucher. */
	protected void showReceived() {
		Intent intent = new Intent(this, ReceiveBenefitsActivity.class);
		intent.putExtra("welfareUuid", welfareUuid);
		startActivity(intent);
	}

	private void showWelfare() {
		myImageLoader.displayImage(welfare.getMinImg(), welfare_image, options);
		welfare_title.setText(welfare.getTitle());
		welfare_productName.setText(welfare.getProductName());
		welfare_num.setText("已领取" + CommonTimeUtils.qianweifenge(welfare.getReceiveNo()) + "份");
		// Official welfare shows the platform line in place of the end date.
		welfare_time.setText("1".equals(welfare.getIsOfficial()) ? "由示例平台官方提供" : "有效期至" + welfare.getEndTime());
		String permissions = welfare.getPermissions();
		// "0" gives the received label, "1" the receive label, and any other value, including
		// null, the closed label. The button is disabled only for exactly "2".
		receive.setText("0".equals(permissions) ? R.string.welfare_received : "1".equals(permissions) ? R.string.welfare_receive : R.string.welfare_closed);
		receive.setEnabled(!"2".equals(permissions));
	}

	/** Loads the welfare (welfareInfo_url) or receives it (updateWelfare_url); both reply UpdateWelfare. */
	private final class AsyncWelfareTask extends AsyncTask<Void, Void, String> {
		private final int path;

		AsyncWelfareTask(int path) {
			this.path = path;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				paramsPairs.add(new BasicNameValuePair("uuid", pref.getString("uuid", "")));
				paramsPairs.add(new BasicNameValuePair("ticket", pref.getString("ticket", "")));
				paramsPairs.add(new BasicNameValuePair("welfareUuid", welfareUuid));
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(path), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any check, so it closes even when the reply is null or unparsable.
			dialog.dismiss();
			try {
				// A failed post or a failed parse ends quietly, with no message.
				UpdateWelfare model = result == null ? null : JsonUtil.parseUpdateWelfareJson(result);
				if (model == null) {
					return;
				}
				if (model.getCode() == 1000) {
					welfare = model.getWelfare();
					showWelfare();
					// After a successful receive, the refreshed views are shown and then the
					// received item opens.
					if (path == R.string.updateWelfare_url) {
						showReceived();
					}
				} else if (model.getCode() == 1004) {
					// The flag tells secondaryAction which request to repeat after logging in
					// again.
					secondaryLogin(path == R.string.updateWelfare_url ? 2 : 1);
				} else if (model.getCode() == 1001) {
					// 1001 shows the server's message; other codes are ignored.
					showMsg(model.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
