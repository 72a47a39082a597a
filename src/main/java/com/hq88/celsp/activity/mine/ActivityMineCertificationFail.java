/*
 * Shows the user's failed verification record and lets them start verification again. bindData
 * locks the business number field and starts AsyncIsCertificationTask, which posts the saved uuid
 * and ticket. On code 1000 the task stores isAttestation, fills the number, company name and
 * failure text, and loads the two stored images. One MyOnClickListener class handles both the back
 * icon and the retry button, telling them apart by view id.
 */
package com.hq88.celsp.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.GetAttestation;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 认证失败
 * @ClassName: ActivityMineCertificationFail
 */
public class ActivityMineCertificationFail extends ActivityFrame {

	/** 返回 **/
	private ImageView back;
	/** 标题 **/
	private TextView tv_title;
	// 营业执照
	private RoundImageViewByXfermode iv_add_business_license;
	// 名片
	private RoundImageViewByXfermode iv_add_card;
	//企业名称
	private TextView tv_mine_cp_name;
	/** 营业执照号 **/
	private TextView et_mine_bussi_number;
	/** 重新认证按钮 **/
	private Button btn_commit;
	/** 名片图片路径 **/
	private String identityImgPath;
	/**营业执照**/
	private String businessImgPath;
	//失败原因
	private TextView tv_fail_info;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindData runs before initListener here. This causes no problem, because the task's
		// onPostExecute runs on the main thread only after onCreate has returned.
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine_certification_fail);
	}

	@Override
	protected void initView() {
		// 标题
		tv_title = (TextView) findViewById(R.id.tv_title);
		// 返回键
		back = (ImageView) findViewById(R.id.back);

		tv_title.setText(title);

		//营业执照
		iv_add_business_license = (RoundImageViewByXfermode) findViewById(R.id.iv_add_business_license);
		// 名片
		iv_add_card = (RoundImageViewByXfermode) findViewById(R.id.iv_add_card);
		//企业名称
		tv_mine_cp_name = (TextView) findViewById(R.id.tv_mine_cp_name);
		//营业执照号
		et_mine_bussi_number = (TextView) findViewById(R.id.et_mine_bussi_number);
		//重新认证按钮
		btn_commit = (Button) findViewById(R.id.btn_commit);
		//失败提示消息内容
		tv_fail_info = (TextView) findViewById(R.id.tv_fail_info);

	}

	@Override
	protected void initListener() {
		// 返回
		back.setOnClickListener(new MyOnClickListener());

		// 重新认证按钮
		btn_commit.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void bindData() {
		// The number is only displayed, so the field is disabled before the data arrives.
		et_mine_bussi_number.setEnabled(false);
		new AsyncIsCertificationTask().execute();
	}
	// 获取认证信息
	private class AsyncIsCertificationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() +
						getString(R.string.attestation_getattestation), paramsPairs);
				Log.i("yafend", "提交:" + map.keySet());
				Log.i("yafend", "返回" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(final String result) {
			// A null result from a failed request shows nothing and leaves the views empty.
			if (result != null) {
				try {
					GetAttestation getAttestation = JsonUtil.parseGetAttestationJson(result);
					if (getAttestation.getCode() == 1000) {
						//保存认证状态
						editor.putInt("isAttestation",getAttestation.getIsAttestation());
						// commit writes the preference to storage before it returns, and it runs
						// here on the main thread.
						editor.commit();
						//营业执照号
						et_mine_bussi_number.setText(getAttestation.getBusinesNo());
						businessImgPath = getAttestation.getBusinessPath();
						identityImgPath = getAttestation.getIdentityPath();
						//营业执照图片赋值
						if (businessImgPath == null||businessImgPath.equals("")){

						}else {
							ImageLoader.getInstance().displayImage(businessImgPath,
									iv_add_business_license);
						}
						//名片图片赋值
						if (identityImgPath ==null||identityImgPath.equals("")){

						}else {
							ImageLoader.getInstance().displayImage(identityImgPath, iv_add_card);
						}

						// The failure cause is appended directly after the fixed prompt string
						// from resources, with no separator added.
						tv_fail_info.setText(getResources().getString(R.string.certificaton_fail)+getAttestation.getFailCause());
						//企业名称
						tv_mine_cp_name.setText(getAttestation.getCompanyName());
					} else if (getAttestation.getCode() == 1001) {
						showMsg(getAttestation.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	// 点击事件
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both views get an instance of this listener, so the id switch is what separates back
			// from retry; any other id does nothing.
			switch (v.getId()) {
				case R.id.back:
				finish();
				break;
				case R.id.btn_commit:
					// 重新认证
					openActivity(ActivityMyCertification.class);
					finish();
					break;
			}
		}
	}
}
