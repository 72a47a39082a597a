/*
 * Shows the voucher details of one welfare item, chosen by the welfareUuid intent extra, and lets
 * the user call a service phone, open a process page or follow the item's usage link. bindData
 * reads the extra, shows a loading dialog and starts AsyncWelfareBenefitsTask, which posts uuid,
 * ticket, welfareUuid and identifying=0 in the background. onPostExecute parses the reply into
 * receiveWelfare, fills the text views on code 1000 and sets up the receive button from the
 * returned usage URL. onClick handles the fixed buttons and reads receiveWelfare to get the phone
 * number.
 */
package com.hq88.celsp.activity.welfare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ReceiveWelfare;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.web.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description (领取福利)
 */
public class ReceiveBenefitsActivity extends ActivityFrame implements View.OnClickListener {
	
	private TextView tv_title;
	private TextView cardName;
	private TextView voucher;
	private TextView voucher_num;
	private TextView welfare_num;
	private TextView welfare_phone;
	private TextView welfare_address;
	private TextView welfare_process;
	private TextView receive;
	private String welfareUuid;
	/**
	 * Holds the last reply that parsed, even when its code is not 1000, and stays null until one
	 * does.
	 */
	private ReceiveWelfare receiveWelfare;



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
		// Runs the fetch again with the same welfareUuid; no new loading dialog is shown here.
		new AsyncWelfareBenefitsTask().execute();
		return 0;
	}
	
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_receive_benefits);
		
	}
	
	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		voucher = (TextView) findViewById(R.id.voucher);
		cardName = (TextView) findViewById(R.id.cardName);
		receive = (TextView) findViewById(R.id.receive);
		voucher_num = (TextView) findViewById(R.id.voucher_num);
		welfare_num = (TextView) findViewById(R.id.welfare_num);
		welfare_phone = (TextView) findViewById(R.id.welfare_phone);
		welfare_address = (TextView) findViewById(R.id.welfare_address);
		welfare_process = (TextView) findViewById(R.id.welfare_process);
	}
	
	@Override
	protected void initListener() {
		/*添加Listener*/
		findViewById(R.id.complete).setOnClickListener(this);
		// Until a successful load replaces this listener, tapping the receive view does nothing,
		// because onClick has no case for it.
		findViewById(R.id.receive).setOnClickListener(this);
		findViewById(R.id.technological_process).setOnClickListener(this);
		findViewById(R.id.relat_service).setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void bindData() {
		tv_title.setText(title);
		// welfareUuid must be set before the task starts, because doInBackground sends it and the
		// process page URL includes it.
		welfareUuid = getIntent().getStringExtra("welfareUuid");
		dialog = createLoadingDialog( this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncWelfareBenefitsTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.complete:
			finish();
			break;
		case R.id.relat_service:
			// 福利信息未加载成功时没有可拨打的号码
			if (receiveWelfare == null) {
				break;
			}
			// The number comes straight from the server reply, and ACTION_CALL places the call
			// directly instead of opening the dialer.
			Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + receiveWelfare.getPhone()));
			startActivity(intentphone);
			break;
		case R.id.technological_process:
			Intent intentprocess = new Intent(ReceiveBenefitsActivity.this, WebViewActivity.class);
			// The process page URL is built by joining strings: the API head, then welfareUuid,
			// then type fixed at 1.
			intentprocess.putExtra("url", AppCelsp.getInstance().getApiHead() + "api/welfare_detail.do?welfareUuid="+ welfareUuid +"&type=1");
			startActivity(intentprocess);
			break;
		}
	}
	
	/** 异步获取 */
	private final class AsyncWelfareBenefitsTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.welfareVoucher_url);
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("welfareUuid", welfareUuid);
				// This screen always sends identifying as 0.
				map.put("identifying", "0");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
					}
				}
				// Any exception leaves result null, and in that case onPostExecute only closes the
				// dialog.
				result = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// The reply is stored whatever its code, so the phone button uses it as soon
					// as parsing succeeds.
					receiveWelfare = JsonUtil.parseGetReceiveWelfareJson(result);
					if (receiveWelfare != null) {
						if (receiveWelfare.getCode() == 1000) {
							voucher_num.setText(receiveWelfare.getNumber());
							voucher.setText(receiveWelfare.getCardName());
							cardName.setText(receiveWelfare.getCardPwd());
							welfare_num.setText(receiveWelfare.getPassword());
							welfare_address.setText(receiveWelfare.getApplicableArea());
							welfare_process.setText(receiveWelfare.getInstructionText());
							welfare_phone.setText(receiveWelfare.getPhone());
						    // The receive button appears only for a usage URL that is neither null
						    // nor empty. Its listener is replaced on every successful load and
						    // reads receiveWelfare when tapped, so it opens the URL from the
						    // latest reply.
						    if(receiveWelfare.getEmployUrl() != null && !receiveWelfare.getEmployUrl().equals("")){
						    	receive.setVisibility(View.VISIBLE);
						    	receive.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(ReceiveBenefitsActivity.this, WebViewActivity.class);
										intent.putExtra("url", receiveWelfare.getEmployUrl());
										startActivity(intent);
									}
								});
						    }else{
						    	receive.setVisibility(View.GONE);
						    }
							dialog.dismiss();
						}else if (receiveWelfare.getCode() == 1004) {
							// Code 1004 starts the base class's re-login flow, code 1001 shows the
							// server's message, and any other code leaves the views unchanged.
							secondaryLogin(1);
						} else if (receiveWelfare.getCode() == 1001) {
							showMsg(receiveWelfare.getMessage());
						}
					}
				}
				// Reached on every path that does not throw, a null result included, so the dialog
				// closes; after code 1000 this second dismiss has no further effect.
				dialog.dismiss();
			} catch (Exception e) {
				// If parsing or a view update throws, the dialog is still closed here.
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}

}
