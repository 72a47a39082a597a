/*
 * Shows the details of a welfare item the user has received, loaded from the server by its uuid.
 * onCreate runs initVariable, initView, initListener and bindData in that order, so the layout
 * exists before views are looked up, and the views exist before bindData shows the loading dialog
 * and starts AsyncWelfareBenefitsTask. The task posts the stored uuid and ticket plus the welfare
 * uuid, parses the reply into welfareDetails and, by its identifying value, shows either the
 * card-number block or the QR-code block. The receive and call handlers read welfareDetails and do
 * nothing while it is null.
 */
package com.hq88.celsp.activity.welfare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.WelfareDetails;
import com.hq88.celsp.utility.CreateCode;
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
 * 领取结果
 */
public class ReceiveResultsActivity extends ActivityFrame implements View.OnClickListener {

	private TextView tv_title;
	private TextView voucher;
	private TextView cardName;
	/**
	 * Hidden in the card-number branches when the details carry no employ URL; once data arrives
	 * with a non-empty URL, the listener set in initListener is replaced by one from
	 * onPostExecute.
	 */
	private TextView receive;
	/** 福利联系电话 */
	private TextView welfare_phone;
	/** 福利序列号 */
	private TextView voucher_num;
	/**
	 * In both card-number branches this shows the details' password.
	 */
	private TextView welfare_num;
	/** 使用地址 */
	private TextView welfare_address;
	/** 使用说明 */
	private TextView welfare_process;
	/** 卡密 */
	private LinearLayout line_number;
	/** 二维码 */
	private LinearLayout line_code;
	/** 证件卡卡号或者会员证号 */
	private TextView card_number;
	/** 二维码图片 */
	private ImageView welfare_code;
	/** 生成的二维码 */
	private Bitmap qrCodeBitmap;
	/** 福利详情 */
	private WelfareDetails welfareDetails;
	/** 福利uuid */
	private String welfareUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	/**
	 * Ignores what and sends the same details request again; the dialog is not shown again here,
	 * but onPostExecute still dismisses the inherited dialog.
	 */
	@Override
	public int secondaryAction(int what) {
		new AsyncWelfareBenefitsTask().execute();
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_receive_results);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		voucher = (TextView) this.findViewById(R.id.voucher);
		cardName = (TextView) this.findViewById(R.id.cardName);
		receive = (TextView) this.findViewById(R.id.receive);
		welfare_phone = (TextView) this.findViewById(R.id.welfare_phone);
		voucher_num = (TextView) this.findViewById(R.id.voucher_num);
		welfare_num = (TextView) this.findViewById(R.id.welfare_num);
		welfare_address = (TextView) this.findViewById(R.id.welfare_address);
		welfare_process = (TextView) this.findViewById(R.id.welfare_process);
		line_number = (LinearLayout) this.findViewById(R.id.line_number);
		line_code = (LinearLayout) this.findViewById(R.id.line_code);
		card_number = (TextView) this.findViewById(R.id.card_number);
		welfare_code = (ImageView) this.findViewById(R.id.welfare_code);
	}

	@Override
	protected void initListener() {
		this.findViewById(R.id.complete).setOnClickListener(this);
		this.findViewById(R.id.receive).setOnClickListener(this);
		this.findViewById(R.id.technological_process).setOnClickListener(this);
		this.findViewById(R.id.relat_service).setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void bindData() {
		tv_title.setText(title);
		// title and dialog are inherited from ActivityFrame; welfareUuid must be read before the
		// task starts because doInBackground posts it.
		welfareUuid = getIntent().getStringExtra("welfareUuid");
		dialog = createLoadingDialog(ReceiveResultsActivity.this,
				getString(R.string.dialog_wait));
		// Shown before the task runs; every path through onPostExecute dismisses it.
		dialog.show();
		new AsyncWelfareBenefitsTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.complete:
			finish();
			break;
		case R.id.receive:
			// Before a reply has been parsed, welfareDetails is null and the tap is ignored.
			if (welfareDetails != null) {
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(welfareDetails.getEmployUrl());
				intent.setData(content_url);
				// The intent is pinned to the com.android.browser package where that package is
				// installed; elsewhere the default browser opens the link.
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				if (getPackageManager().resolveActivity(intent, 0) == null) {
					intent.setComponent(null);
				}
				startActivity(intent);
			}
			break;
		case R.id.technological_process:
			intent = new Intent(ReceiveResultsActivity.this,
					WebViewActivity.class);
			// With welfareUuid "abc" the page is the API head followed by
			// api/welfare_detail.do?welfareUuid=abc&type=1; this case does not need
			// welfareDetails, so it works before loading finishes.
			intent.putExtra("url", AppCelsp.getInstance().getApiHead() + "api/welfare_detail.do?"
					+ "welfareUuid=" + welfareUuid + "&type=1");
			startActivity(intent);
			break;
		case R.id.relat_service:
			// ACTION_CALL places the call to the loaded phone number directly instead of opening
			// the dialer.
			if (welfareDetails != null) {
				intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
						+ welfareDetails.getPhone()));
				startActivity(intent);
			}
			break;
		}
	}

	// 业务请求
	private final class AsyncWelfareBenefitsTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The endpoint is the API head joined with the welfareDetails_url string resource.
			String requestUrl = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.welfareDetails_url);
			String resStr = null;
			try {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("uuid", pref.getString("uuid", ""));
				parameters.put("ticket", pref.getString("ticket", ""));
				parameters.put("welfareUuid", welfareUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// The pairs come from a HashMap, so they are posted in no fixed order.
				if (parameters != null && !parameters.isEmpty()) {
					for (Map.Entry<String, String> entry : parameters
							.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				resStr = SimpleClient.doPost(requestUrl, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null reply or a null parse leaves every view as it was and only closes the
				// dialog.
				if (result != null) {
					welfareDetails = JsonUtil
							.parseGetWelfareDetailsJson(result);
					if (welfareDetails != null) {
						// Only code 1000 fills the views; 1004 calls secondaryLogin(1), 1001 shows
						// the server's message, and any other code shows nothing.
						if (welfareDetails.getCode() == 1000) {
							welfare_address.setText(welfareDetails
									.getApplicableArea());
							welfare_process.setText(welfareDetails
									.getInstruction());
							welfare_phone.setText(welfareDetails.getPhone());
							// Identifying "0" shows the card-number block, and the receive button
							// opens the employ URL inside WebViewActivity.
							if ("0".equals(welfareDetails.getIdentifying())) {
								voucher_num.setText(welfareDetails.getNumber());
								voucher.setText(welfareDetails.getCardName());
								cardName.setText(welfareDetails.getCardPwd());
								welfare_num.setText(welfareDetails
										.getPassword());
								line_number.setVisibility(View.VISIBLE);
								line_code.setVisibility(View.GONE);
								if (welfareDetails.getEmployUrl() != null
										&& !welfareDetails.getEmployUrl()
												.equals("")) {
									receive.setVisibility(View.VISIBLE);
									receive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													ReceiveResultsActivity.this,
													WebViewActivity.class);
											intent.putExtra("url", welfareDetails.getEmployUrl());
											startActivity(intent);
										}
									});
								} else {
									receive.setVisibility(View.GONE);
								}

							} else if ("1".equals(welfareDetails
									.getIdentifying())) {
								// Fills the same fields as "0"; the only difference is that
								// receive opens the employ URL in an external browser, preferring
								// the stock browser package when it resolves.
								voucher_num.setText(welfareDetails.getNumber());
								voucher.setText(welfareDetails.getCardName());
								cardName.setText(welfareDetails.getCardPwd());
								welfare_num.setText(welfareDetails
										.getPassword());
								line_number.setVisibility(View.VISIBLE);
								line_code.setVisibility(View.GONE);
								if (welfareDetails.getEmployUrl() != null
										&& !welfareDetails.getEmployUrl()
												.equals("")) {
									receive.setVisibility(View.VISIBLE);
									receive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri
													.parse(welfareDetails
															.getEmployUrl());
											intent.setData(content_url);
											intent.setClassName(
													"com.android.browser",
													"com.android.browser.BrowserActivity");
											if (getPackageManager().resolveActivity(intent, 0) == null) {
												intent.setComponent(null);
											}
											startActivity(intent);
										}
									});
								} else {
									receive.setVisibility(View.GONE);
								}
							} else if ("2".equals(welfareDetails
									.getIdentifying())) {
								// Identifying "2" prefixes the number with the card label, draws a
								// QR image from the qrcode string and swaps the card block for the
								// code block; any other identifying value changes neither block.
								card_number.setText("参课卡号: "
										+ welfareDetails.getNumber());
								try {
									qrCodeBitmap = CreateCode
											.Create2DCode(welfareDetails
													.getQrcode());
									// A null bitmap leaves whatever image the view already had.
									if (qrCodeBitmap != null) {
										welfare_code
												.setImageBitmap(qrCodeBitmap);
									}
								} catch (WriterException e) {
									// If encoding fails, the error is printed and the code block
									// is still made visible, only without a new image.
									e.printStackTrace();
								}
								line_number.setVisibility(View.GONE);
								line_code.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
						} else if (welfareDetails.getCode() == 1004) {
							secondaryLogin(1);
						} else if (welfareDetails.getCode() == 1001) {
							showMsg(welfareDetails.getMessage());
						}
					}
				}
				// Reached on every path that does not throw, so the dialog closes whatever the
				// server answered.
				dialog.dismiss();
			} catch (Exception e) {
				// An exception while parsing or binding still closes the dialog.
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}
}
