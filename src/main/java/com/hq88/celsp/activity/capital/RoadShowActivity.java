/*
 * Collects a roadshow application (project name, a type picked from two options, an introduction
 * and a contact phone), validates it when the submit button is tapped, and posts it to the server
 * in a background task. onCreate runs the base-class hooks in a fixed order: layout, then view
 * lookups, then listeners that use those views, then the title. The type picker writes both the
 * visible label and a hidden type code. Submission checks the label but sends the code. The
 * response leads to a success dialog that closes the screen, a re-login, or a server message
 * toast, and the loading dialog is dismissed whether or not parsing succeeds.
 */
package com.hq88.celsp.activity.capital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.WelfareListModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.SecondSelectDialog;
import com.hq88.celsp.view.SureDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoadShowActivity extends ActivityFrame{

	private ImageView back;
	private Button btn_submission;
	private String projectName;
	private String projectType;
	private String projectContent;
	private String projectPhone;
	private EditText put_project_name;
	private EditText put_project_phone;
	private EditText put_introduces;
	/**
	 * Server code for the chosen project type: "2" for 项目招商 and "1" for 项目融资. Only the picker
	 * dialog sets it, so it stays empty until a choice is made.
	 */
	private String type = "";
	private TextView project_type;
	private TextView tv_title;
	private RelativeLayout line_project_type;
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

	/**
	 * Must run before initView, because findViewById finds these views only once the layout is
	 * set.
	 */
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_road_show);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_submission = (Button) findViewById(R.id.btn_submission);
		put_project_name = (EditText) findViewById(R.id.put_project_name);
		put_project_phone = (EditText) findViewById(R.id.put_project_phone);
		put_introduces = (EditText) findViewById(R.id.put_project_introduces);
		project_type = (TextView)findViewById(R.id.project_type);
		line_project_type = (RelativeLayout) findViewById(R.id.line_project_type);
		// Lets the introduction field wrap over several lines, with text starting at the top,
		// instead of scrolling sideways on one line.
		put_introduces.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		put_introduces.setGravity(Gravity.TOP);
		put_introduces.setSingleLine(false);   
		put_introduces.setHorizontallyScrolling(false);  
		
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submission.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//网络请求
				projectName = put_project_name.getText().toString().trim();
				projectType = project_type.getText().toString().trim();
				projectContent= put_introduces.getText().toString().trim();
				projectPhone = put_project_phone.getText().toString().trim();
				// Checks run in form order and only the first failing one shows a toast. The type
				// check compares the label text, so the request goes out only once the label
				// differs from 请选择.
				if (TextUtils.isEmpty(projectName)) {
					Toast.makeText(RoadShowActivity.this, "请填写项目名称", Toast.LENGTH_SHORT).show();
				}else if (projectType.equals("请选择")) {
					Toast.makeText(RoadShowActivity.this, "请选择项目类型", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(projectContent)) {
					Toast.makeText(RoadShowActivity.this, "请填写项目介绍", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(projectPhone)) {
					Toast.makeText(RoadShowActivity.this, "请填写联系电话", Toast.LENGTH_SHORT).show();
				}else if (!checkMobile(projectPhone)) {
					Toast.makeText(RoadShowActivity.this, "请填写正确联系电话", Toast.LENGTH_SHORT).show();
				}else {
					// Stored in the inherited dialog field so onPostExecute can dismiss it.
					dialog = createLoadingDialog(RoadShowActivity.this, getString(R.string.dialog_logining));
					dialog.show();
					new AsyncRoadShowListTask().execute();
				}
			}
		});
		line_project_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap. Each option dismisses it, marks its own box,
				// and updates the label and the type code together so the two stay in step.
				final SecondSelectDialog typeDialog = new SecondSelectDialog(
						RoadShowActivity.this);
				typeDialog.setOne_tv("项目招商");
				typeDialog.setSecond_tv("项目融资");
				typeDialog.setOneListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						typeDialog.dismiss();
						typeDialog.setOne_box(true);
						project_type.setText("项目招商");
						type = "2";
					}
				});
				typeDialog.setSecondListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						typeDialog.dismiss();
						typeDialog.setSecond_box(true);
						project_type.setText("项目融资");
						type = "1";
					}
				});
				// Pre-checks the option matching the current label, falling back to the first
				// option when nothing has been chosen yet.
				if (project_type.getText().equals("请选择")) {
					typeDialog.setOne_box(true);
				}else if (project_type.getText().equals("项目招商")) {
					typeDialog.setOne_box(true);
				}else {
					typeDialog.setSecond_box(true);
				}
				typeDialog.show();
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		
	}
	/**
	 * Accepts an 11-digit number, a 7–8 digit local number, or a 3–4 digit area code plus hyphen
	 * plus 7–8 digits. The last two forms may also end with a hyphen and a 1–4 digit extension.
	 * For example, 13800138000 and 010-12345678 pass, while 12345 and 010 12345678 fail, because
	 * matches() requires the whole string to fit.
	 */
	public boolean checkMobile(String mobile){ 
	       Pattern p = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
	       Matcher m = p.matcher(mobile); 
	       return m.matches(); 
	}
	private final class AsyncRoadShowListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Credentials come from the inherited preferences and default to empty strings.
			String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.rosd_Show_url);
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("name",projectName);
				map.put("type", type);
				map.put("content", projectContent);
				map.put("phone",projectPhone);
				//将Map转换为List
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				
				// Entries are copied in HashMap iteration order, so the order of parameters in the
				// request body is not fixed.
				if(map != null && !map.isEmpty()){
					for(Map.Entry<String, String> entry : map.entrySet()){
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				
				// Any exception leaves result null, which onPostExecute treats as nothing to show.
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
					WelfareListModel capitalContent = JsonUtil.parseGetWelfareListModelJson(result);
					if (capitalContent != null) {
						// Only codes 1000, 1004 and 1001 get a reaction. Any other code, a null
						// model or a null result just closes the loading dialog.
						if (capitalContent.getCode() == 1000) {
							//发起成功 finish
							final SureDialog dialog = new SureDialog(RoadShowActivity.this);
							dialog.setTitle("申请提交成功！");
							dialog.setSureListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The screen closes only after the user confirms the success
									// dialog.
									dialog.dismiss();
										finish();
								}
							});
							dialog.show();
						} else if (capitalContent.getCode() == 1004) {
							secondaryLogin(1);
						}else if(capitalContent.getCode() == 1001){
							Toast.makeText(RoadShowActivity.this, capitalContent.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}
}
