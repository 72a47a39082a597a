/*
 * Shows the detail page for one project. It reads the project uuid and previous page name from the
 * launching Intent, shows a loading dialog with the content hidden, and fetches project data in a
 * background AsyncTask that posts the stored uuid and ticket with the project uuid. On code 1000
 * the result fills the header, company and expert section and loads the project content page into
 * a WebView, while code 1001 shows the server message and closes the page. The expert header opens
 * that user's page, and the road-show button passes the project uuid and name on to
 * InvestmentActivity.
 */
package com.hq88.celsp.activity.capital;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.CircleImageView;
import com.hq88.huanxin.applib.model.GetProjectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//增值服务CELSP活动
public class ActivityCapitalPopDetail extends ActivityFrame{
	
	//返回键
	private ImageView back;
	//标题
	private TextView tv_title;
	//路演
	private TextView road_show;
	//活动名称
	private TextView tv_pop_title;
	//新项目
	private TextView tv_new_type;
	//单位名称
	private TextView capital_project_company;
	//专家名称
	private TextView tv_name;
	//地点, 网址
	private LinearLayout ll_address,ll_face_web,ll_qiye_tips,ll_root;
	private TextView tv_face_web, tv_address;
	//参与热情回复
	private TextView tv_tips;
	//小头像
	private CircleImageView project_image;
	//大图
	private ImageView iv_main_pic;
	//社交认证图标
	private ImageView iv_authentication;
	//主页
	private RelativeLayout rl_capital_project;
	//内容
	private WebView web_detail;
	
	//数据模型
	private GetProjectData projectData;
	/**
	 * Content-page address, built only after a successful load; the background task uses its own
	 * local url for the data request.
	 */
	private String url;//项目详情url
	
	private LinearLayout ll_tips;
	private String projectUuid;//项目编号
	/**
	 * Project name handed in by the previous page and forwarded unchanged to InvestmentActivity.
	 */
	private String lastPageProject_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable sets the content view, so it must run before initView looks up any views.
		initVariable();
		
		initView();
		bindData();
		initListener();
		
	}

	@Override
	protected void initView() {
		tv_pop_title = (TextView) findViewById(R.id.tv_pop_title);
		tv_new_type = (TextView) findViewById(R.id.tv_new_type);
		capital_project_company = (TextView) findViewById(R.id.capital_project_company);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_face_web = (TextView) findViewById(R.id.tv_face_web);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		
		iv_main_pic = (ImageView) findViewById(R.id.iv_main_pic);
		iv_authentication = (ImageView) findViewById(R.id.iv_authentication);
		project_image = (CircleImageView) findViewById(R.id.project_image);
		ll_qiye_tips = (LinearLayout) findViewById(R.id.ll_qiye_tips);
		web_detail = (WebView) findViewById(R.id.web_detail);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		back = (ImageView) findViewById(R.id.back);
		road_show = (TextView) findViewById(R.id.road_show);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		ll_face_web = (LinearLayout) findViewById(R.id.ll_face_web);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		rl_capital_project = (RelativeLayout) findViewById(R.id.rl_capital_project);

	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_capital_pop_detail);
	}

	@Override
	protected void initListener() {
		// 专家查看主页
		rl_capital_project.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the profile of the project's user, read from the projectData the loading
				// task stored.
				Intent intent_toMypage = new Intent(
						ActivityCapitalPopDetail.this,
						ActivityMyPage.class);
				intent_toMypage.putExtra("objectiveUuid",
						projectData.getUserUuid());
				startActivity(intent_toMypage);
			}
		});
		// 返回键
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		// 点击路演
		road_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityCapitalPopDetail.this,
						InvestmentActivity.class);
				intent.putExtra("projectUuid", projectUuid);
				intent.putExtra("lastPageProject_name", lastPageProject_name);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void bindData() {
		// Both extras stay null if the Intent lacks them.
		if (getIntent()!=null) {
			projectUuid = getIntent().getStringExtra("projectUuid");
			lastPageProject_name = getIntent().getStringExtra("lastPageProject_name");
		}
		dialog = createLoadingDialog(this, "加载中...");
		dialog.show();
		
		// The content stays hidden until a response with code 1000 makes it visible, so a failed
		// load never shows half-filled fields.
		ll_root.setVisibility(View.GONE);
		new LoadingInfoAcsy().execute();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	/**
	 * 从服务器端获取项目信息
	 * 
	 */
	private class LoadingInfoAcsy extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.getprojectdata);
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Session values come from preferences and fall back to empty strings when absent.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("projectUuid", projectUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// Each map entry becomes one form field; a HashMap gives no fixed field order.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "项目详情:" + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog is dismissed first so it closes whatever the outcome; an exception
				// while binding is printed and leaves the page as it is.
				dialog.dismiss();
				if (result != null) {
					projectData = JsonUtil.parseGetProjectDataJson(result);
					// Code 1000 binds the data and 1001 shows the server message and finishes;
					// other codes change nothing on screen.
					if (projectData.getCode() == 1000) {
						ll_root.setVisibility(View.VISIBLE);
						myImageLoader.displayImage(projectData.getImg(), iv_main_pic,options);
						tv_pop_title.setText(projectData.getTitle());
						tv_new_type.setText(projectData.getType());
						// A non-empty company name marks a project with an expert; otherwise the
						// whole expert block is hidden.
						if (!StringUtils.isEmpty(projectData.getCompanyName())) {
							capital_project_company.setText(projectData.getCompanyName());
							// Shown as the true name followed by the position in parentheses.
							tv_name.setText(projectData.getTruename()+ "("+ projectData.getPosition() + ")");
							//网址
							if (StringUtils.isEmpty(projectData.getWebsite())) {
								ll_face_web.setVisibility(View.GONE);
							}
							if (StringUtils.isEmpty(projectData.getAddress())) {
								ll_address.setVisibility(View.GONE);
							}
							if (StringUtils.isEmpty(projectData.getDescription())) {
								ll_tips.setVisibility(View.GONE);
							}
							tv_face_web.setText(projectData.getWebsite());
							tv_address.setText(projectData.getAddress());
							tv_tips.setText(projectData.getDescription());
							// Without a photo the circle image keeps its layout default.
							if (!StringUtils.isEmpty(projectData.getPhoto())) {
								myImageLoader.displayImage(projectData.getPhoto(),project_image);
							}
							// 认证
							if (projectData.getIsAttestation() == 3) {
								iv_authentication.setVisibility(View.VISIBLE);
							}
						}else{//是否是企业项目,专家信息部分不显示
							ll_qiye_tips.setVisibility(View.GONE);
						}
						// 初始化项目内容页
						url = AppCelsp.getInstance().getApiHead()
								+getResources().getString(R.string.project_content)
								+ "projectUuid=" + projectUuid;
						web_detail.loadUrl(url);
					} else if (projectData.getCode() == 1001) {
						showMsg(projectData.getMessage());
						// The page closes after the message, since there is nothing to show.
						finish();
					} else {
						projectData.getCode();
					}
				} else {
					// A null result means the request threw or doPost returned null.
					showMsg(R.string.message_connection_network_false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
