/*
 * Shows a special-offer course the user has received: it loads the voucher by welfare uuid and
 * displays its area, instructions, phone, card number and a QR code built from the reply. onCreate
 * runs initVariable, initView, initListener and bindData in order; bindData shows the loading
 * dialog and starts AsyncWelfareBenefitsTask. The task posts the stored uuid and ticket, the
 * welfare uuid and identifying fixed at "0", then parses the reply into receiveWelfare, which the
 * call button reads. The generated QR bitmap is kept in a field so that onDestroy can recycle it.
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
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ReceiveWelfare;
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
*   领取特惠课程
*
*/
public class ReceiveSpecialsActivity extends ActivityFrame  implements View.OnClickListener{
	//标题
	private TextView tv_title;
	//参课卡号或者会员证号
	private TextView card_number;
	//联系电话
	private TextView welfare_phone;
	//二维码图片
	private ImageView welfare_code;
	//生成的二维码
	private Bitmap qrCodeBitmap;
	//地址
	private TextView welfare_address;
	//特惠课程    实体类
	private ReceiveWelfare receiveWelfare;
	//使用说明
	private TextView welfare_process;
	// 福利uuid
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
	 * Ignores what and reruns the voucher request; onPostExecute dismisses the inherited dialog
	 * again when it finishes.
	 */
	@Override
	public int secondaryAction(int what) {
		new AsyncWelfareBenefitsTask().execute();
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_special_benefits);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		card_number = (TextView) this.findViewById(R.id.card_number);
		welfare_phone = (TextView) this.findViewById(R.id.welfare_phone);
		welfare_code = (ImageView) this.findViewById(R.id.welfare_code);
		welfare_address = (TextView) this.findViewById(R.id.welfare_address);
		welfare_process = (TextView) this.findViewById(R.id.welfare_process);
	}

	@Override
	protected void initListener() {
		this.findViewById(R.id.complete).setOnClickListener(this);
		this.findViewById(R.id.technological_process).setOnClickListener(this);
		this.findViewById(R.id.relat_service).setOnClickListener(this);
	}
	//业务代码
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void bindData() {
		tv_title.setText(title);
		// Must be set before the task starts, because doInBackground posts it and the
		// usage-process link embeds it.
		welfareUuid = getIntent().getStringExtra("welfareUuid");
		dialog = createLoadingDialog(ReceiveSpecialsActivity.this,
				getString(R.string.dialog_wait));
		dialog.show();
		new AsyncWelfareBenefitsTask().execute();
	}
	//点击事件
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.complete:
			finish();
			break;
		case R.id.technological_process: //使用流程    跳转到网页带参数
			intent = new Intent(ReceiveSpecialsActivity.this,
					WebViewActivity.class);
			// With welfareUuid "abc" this opens the API head followed by
			// api/welfare_detail.do?welfareUuid=abc&type=1; it does not wait for the voucher to
			// load.
			intent.putExtra("url", AppCelsp.getInstance().getApiHead() + "api/welfare_detail.do?"
					+ "welfareUuid=" + welfareUuid + "&type=1");
			startActivity(intent);
			break;
		case R.id.relat_service: //联系电话  直接拨打电话
			// Stays null until a reply parses, so taps before then are ignored.
			if (receiveWelfare != null) {
				intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
						+ receiveWelfare.getPhone()));
				startActivity(intent);
			}
			break;
		}
	}
	
	/** 已领取的特惠课程 异步加载*/
	private final class AsyncWelfareBenefitsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Uses the welfareVoucher_url resource, not the details endpoint.
			String requestUrl = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.welfareVoucher_url);
			String resStr = null;
			try {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("uuid", pref.getString("uuid", ""));
				parameters.put("ticket", pref.getString("ticket", ""));
				parameters.put("welfareUuid", welfareUuid);
				// Always sent as "0" from this screen.
				parameters.put("identifying", "0");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (parameters != null && !parameters.isEmpty()) {
					for (Map.Entry<String, String> entry : parameters
							.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				resStr = SimpleClient.doPost(requestUrl, paramsPairs);
			} catch (Exception e) {
				// Any failure is printed and null is returned, so onPostExecute only closes the
				// dialog.
				e.printStackTrace();
			}
			return resStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					receiveWelfare = JsonUtil.parseGetReceiveWelfareJson(result);
					if (receiveWelfare != null) {
						// Views are filled only for code 1000; 1004 calls secondaryLogin(1), 1001
						// shows the server message, and other codes show nothing.
						if (receiveWelfare.getCode() == 1000) {
							welfare_address.setText(receiveWelfare.getApplicableArea());
							welfare_process.setText(receiveWelfare.getInstructionText());
							welfare_phone.setText(receiveWelfare.getPhone());
							card_number.setText("参课卡号: " + receiveWelfare.getNumber());
							try {
								qrCodeBitmap = CreateCode
										.Create2DCode(receiveWelfare.getQrcode());
								// Set even when the bitmap is null, which clears any earlier
								// image.
								welfare_code.setImageBitmap(qrCodeBitmap);
							} catch (WriterException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						} else if (receiveWelfare.getCode() == 1004) {
							secondaryLogin(1);
						} else if (receiveWelfare.getCode() == 1001) {
							showMsg(receiveWelfare.getMessage());
						}
					}
				}
				// Runs on every path that does not throw, so the dialog always closes.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a screen whose load never produced a code; recycling frees the
		// bitmap's pixel memory, and clearing the field stops a second recycle.
		if (qrCodeBitmap != null) {
			qrCodeBitmap.recycle();
			qrCodeBitmap = null;
		}
	}
}
