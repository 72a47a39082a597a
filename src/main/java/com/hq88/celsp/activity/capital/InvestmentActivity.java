/*
 * Submits a follow-investment request for one project and closes the screen when the server
 * accepts it. The project is either fixed by a projectUuid in the starting intent, which disables
 * the selection row, or chosen through SelectProjectActivity, whose result fills the label and
 * projectUuid. Pressing submit checks that a project has been picked, shows a loading dialog and
 * runs AsyncyIsInvestmentTask. If that check reports isInvest "0" it starts AsyncyInvestmentTask.
 * The shared dialog is dismissed by whichever task ends the chain. Both requests send uuid and
 * ticket from pref and prefer the intent's project uuid over the selected one.
 */
package com.hq88.celsp.activity.capital;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.InvestmentModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InvestmentActivity extends ActivityFrame {

	private ImageView back;
	private TextView tv_title;
	private String capitalUuid;
	/**
	 * Project uuid passed in by the previous screen; when non-empty it overrides projectUuid in
	 * both requests.
	 */
	private String lastPageProject_uuid;
	private String lastPageProject_name;
	/**
	 * Filled only by a selection result; stays "" and is sent as "" if nothing was chosen and no
	 * uuid came in the intent.
	 */
	private String projectUuid = "";
	private TextView project_type;
	/**
	 * Request code for the project selection screen, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1000;

	private Button btn_submission;
	private RelativeLayout line_project_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable sets the content view, so it must come before initView looks up views;
		// bindData runs last and reads the intent.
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
		setContentView(R.layout.activity_investment);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		project_type = (TextView) findViewById(R.id.project_type);
		btn_submission = (Button) findViewById(R.id.btn_submission);
		line_project_type = (RelativeLayout) findViewById(R.id.line_project_type);

	}

	@Override
	protected void initListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		line_project_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvestmentActivity.this,
						SelectProjectActivity.class);
				intent.putExtra("capitalUuid", capitalUuid);
				// The capitalUuid read in bindData is passed on so the selection screen can list
				// projects for it.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		/** 提交 */

		btn_submission.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the label still shows the literal placeholder text compared here, no project
				// is chosen and nothing is sent.
				if (project_type.getText().toString().equals("请选择")) {
					Toast.makeText(InvestmentActivity.this, "请选择项目", Toast.LENGTH_SHORT).show();
				} else {
					// This dialog stays open across both chained tasks; every end of the chain
					// dismisses it.
					dialog = createLoadingDialog(InvestmentActivity.this,
							"正在提交中");
					dialog.show();
					// Only the "already invested?" check starts here; the submission itself is
					// started from that check's reply.
					new AsyncyIsInvestmentTask().execute();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			// With no returned data the label and projectUuid keep their previous values.
			if(data!=null){
			String type = data.getExtras().getString("projectType");
			projectUuid = data.getExtras().getString("projectUuid");
			project_type.setText(type);
			}
			break;
		}
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		if (getIntent() != null) {
			capitalUuid = getIntent().getStringExtra("capitalUuid");
			lastPageProject_uuid =  getIntent().getStringExtra("projectUuid");
			lastPageProject_name =  getIntent().getStringExtra("lastPageProject_name");
		}
		
		// When the intent carries a project uuid, the selection row is disabled so it cannot be
		// replaced, and the label shows the passed name when one is given.
		if(!StringUtils.isEmpty(lastPageProject_uuid)){
			line_project_type.setEnabled(false);
			if(lastPageProject_name!=null){
				
				project_type.setText(lastPageProject_name);
			}
			
		}

	}

	private final class AsyncyInvestmentTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The endpoint is the API head followed by the path held in a string resource.
			String url = new StringBuilder()
					.append(AppCelsp.getInstance().getApiHead())
					.append(getResources().getString(
							R.string.project_investment)).toString();
			String results = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// The intent's project uuid wins whenever it is non-empty; otherwise the selected
				// uuid, possibly "", is sent.
				if (!StringUtils.isEmpty(lastPageProject_uuid)) {
					map.put("projectUuid", lastPageProject_uuid);
				} else {
					map.put("projectUuid", projectUuid);
				}

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				results = SimpleClient.doPost(url, paramsPairs);
				// Logs the sent project uuid and the raw reply under the tag "cxy".
				Log.i("cxy", "跟投提交" + map.get("projectUuid"));
				Log.i("cxy", "跟投返回" + results);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					InvestmentModel investmentContent = JsonUtil
							.parseInvestmentModelJson(result);
					if (investmentContent != null) {
						// Code 1000 shows a success toast and closes the screen, 1004 calls
						// secondaryLogin(1), and 1001 shows the server's message; any other code
						// only dismisses the dialog.
						if (investmentContent.getCode() == 1000) {
							Toast.makeText(InvestmentActivity.this, "提交成功",
									Toast.LENGTH_SHORT).show();
							InvestmentActivity.this.finish();
						} else if (investmentContent.getCode() == 1004) {
							secondaryLogin(1);
						} else if (investmentContent.getCode() == 1001) {
							Toast.makeText(InvestmentActivity.this,
									investmentContent.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Reached after every branch, including a null reply or a null parse, so the
				// dialog is always closed here or in the catch.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}

	/** 判断是否跟投过 */
	private final class AsyncyIsInvestmentTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = new StringBuilder()
					.append(AppCelsp.getInstance().getApiHead())
					.append(getResources().getString(
							R.string.project_is_investment)).toString();
			String results = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				if (!StringUtils.isEmpty(lastPageProject_uuid)) {
					map.put("projectUuid", lastPageProject_uuid);
				} else {
					map.put("projectUuid", projectUuid);
				}
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				results = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					InvestmentModel investmentContent = JsonUtil
							.parseInvestmentModelJson(result);
					if (investmentContent != null) {

						if (investmentContent.getCode() == 1000) {
							// Only isInvest "0" moves on to the submission task and leaves the
							// dialog open for it; any other value ends the chain with a toast. A
							// null isInvest throws and is caught below, which dismisses the
							// dialog.
							if (investmentContent.getIsInvest().equals("0")) {
								new AsyncyInvestmentTask().execute();
							} else {
								Toast.makeText(InvestmentActivity.this,
										"你已经跟投过這个项目", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						} else if (investmentContent.getCode() == 1004) {
							// Same handling as in the submission task: secondaryLogin(1), but here
							// the dialog is closed as well because the chain stops.
							secondaryLogin(1);
							dialog.dismiss();
						} else if (investmentContent.getCode() == 1001) {
							Toast.makeText(InvestmentActivity.this,
									investmentContent.getMessage(),
									Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			} else {
				dialog.dismiss();
			}
		}
	}
}
