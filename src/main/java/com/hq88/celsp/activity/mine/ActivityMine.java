/*
 * Shows the signed-in user's profile summary and routes taps to the profile-related screens, or to
 * the login screen while the app is in tourist mode. Views are looked up once in onCreate, but
 * bindData runs on every onResume, so values that other screens save to the shared preferences
 * show up on return. The logout button opens a confirmation activity under request code 101. When
 * that returns RESULT_OK, onActivityResult starts a server logout task and the chat-account logout
 * side by side. The task's onPostExecute then clears the login flag, closes every held activity
 * and opens the guide screen, whatever the server answered.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityGuideView;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.CircleImageView;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息
 *
 */
public class ActivityMine extends ActivityFrame {


	private ImageView back;
	private TextView tv_title;
	private CircleImageView civ_head_image;
	private TextView tv_username;
	private TextView tv_position;
	private TextView tv_company;
    private ImageView iv_to_mypage;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_reset_password;
	private TextView bt_outlogin;

	private RelativeLayout rl_my_service_collect;
	private RelativeLayout rl_my_release;
	private RelativeLayout rl_my_apply;
	private LinearLayout ll_to_edit_data;

	/**
	 * Order matters: initView needs the content view that initVariable sets, and initListener
	 * needs the views that initView found. Data binding is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bindData();
	}
	/**
	 * Returns 0 and starts nothing; no request on this screen calls secondaryLogin, so nothing
	 * calls back here.
	 */
	@Override
	public int secondaryAction(int flag ) {	
		return 0;

	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine);
		// Both an empty photo URL and a failed load fall back to the default large head image, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
        iv_to_mypage = (ImageView)findViewById(R.id.iv_to_mypage);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
		bt_outlogin = (TextView) findViewById(R.id.bt_outlogin);
		rl_my_service_collect = (RelativeLayout)findViewById(R.id.rl_my_service_collect);
		rl_my_release = (RelativeLayout)findViewById(R.id.rl_my_release);
		rl_my_apply = (RelativeLayout)findViewById(R.id.rl_my_apply);
		ll_to_edit_data = (LinearLayout)findViewById(R.id.ll_to_edit_data);
		civ_head_image = (CircleImageView) findViewById(R.id.civ_head_image);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_company = (TextView) findViewById(R.id.tv_company);
	}

	@Override
	protected void initListener() {
		// Each view gets its own listener instance, but all of them share the one switch in
		// MyOnClickListener, which branches on the view id.
		back.setOnClickListener(new MyOnClickListener());
        iv_to_mypage.setOnClickListener(new MyOnClickListener());
		bt_outlogin.setOnClickListener(new MyOnClickListener());
		rl_setting.setOnClickListener(new MyOnClickListener());
		rl_reset_password.setOnClickListener(new MyOnClickListener());
		rl_my_service_collect.setOnClickListener(new MyOnClickListener());
		rl_my_release.setOnClickListener(new MyOnClickListener());
		rl_my_apply.setOnClickListener(new MyOnClickListener());
		ll_to_edit_data.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void bindData() {
		// The photo preference defaults to an empty string, which the display options turn into
		// the default head image.
		tv_title.setText(title);
		myImageLoader.displayImage(pref.getString("photo", ""), civ_head_image, options);
		// A tourist sees login prompts instead of profile data. The company line, the my-page
		// arrow, the logout button and the password row are hidden.
		if(AppCelsp.getInstance().isTourist()){
			tv_username.setText(getString(R.string.service_login_or_register));
			tv_position.setText(getString(R.string.service_get_more_after_login));
			tv_company.setVisibility(View.GONE);
            iv_to_mypage.setVisibility(View.GONE);
			bt_outlogin.setVisibility(View.GONE);
			rl_reset_password.setVisibility(View.GONE);
		}else{
			// Position and company are shown as a localized label followed by the stored value, or
			// as the bare label when nothing is stored.
			tv_username.setText(pref.getString("truename", "mine"));
			tv_position.setText(getString(R.string.mine_position)+pref.getString("position", ""));
			tv_company.setText(getString(R.string.mine_company)+pref.getString("company", ""));
		}
	}

	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_to_mypage:
                    Intent intent_toMypage = new Intent(ActivityMine.this,ActivityMyPage.class);
                    intent_toMypage.putExtra("objectiveUuid","");
					startActivity(intent_toMypage);
					break;
				case R.id.ll_to_edit_data:
					// The four entries for data editing, favourites, releases and applications are
					// gated the same way: a tourist is sent to the login screen instead.
					if(AppCelsp.getInstance().isTourist()){
						openActivity(ActivityLogin.class);
					}else {
						Intent intent = new Intent();
						intent.setClass(ActivityMine.this, ActivityComplementData.class);
						intent.putExtra("from", "ActivityMine");
						startActivity(intent);
					}
					break;
				case R.id.rl_my_service_collect:
					if(AppCelsp.getInstance().isTourist()){
						openActivity(ActivityLogin.class);
					}else {
						openActivity(ActivityMyServiceCollect.class);
					}
					break;
				case R.id.rl_my_release:
					if(AppCelsp.getInstance().isTourist()){
						openActivity(ActivityLogin.class);
					}else {
						openActivity(ActivityMyRelease.class);
					}
					break;
				case R.id.rl_my_apply:
					if(AppCelsp.getInstance().isTourist()){
						openActivity(ActivityLogin.class);
					}else {
						openActivity(ActivityMyApply.class);
					}
					break;
				// Password and settings open with no tourist check. The password row is hidden for
				// tourists in bindData; the settings row is not.
				case R.id.rl_reset_password:
					openActivity(ActivityUpdatePassword.class);
					break;
				case R.id.rl_setting:
					openActivity(ActivitySetting.class);
					break;
				case R.id.bt_outlogin:
					// The confirmation is a separate activity, and its answer arrives in
					// onActivityResult under request code 101.
					startActivityForResult(new Intent(ActivityMine.this, AlertDialog.class)
							.putExtra("msg", getString(R.string.message_outlogin_alert)), 101
					);
					break;
				case R.id.back:
					finish();
					break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 101, the logout confirmation, is acted on; any other code is ignored.
		switch (requestCode) {
			//logout
			case 101:
				if (resultCode == RESULT_OK) {
					// The server logout and the chat-account logout start together and are not
					// ordered with each other. The chat callbacks are empty, so the chat outcome
					// never changes what this screen does next.
					new AsyncOutLoginTask().execute();
					//退出环信账号
					AppCelsp.getInstance().logout(new EMCallBack() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
						}
					});
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 登出账号
	 *
	 */
	private class AsyncOutLoginTask extends AsyncTask<Void,Void,String>{
		/**
		 * Posts the stored uuid and ticket to the logout endpoint on a background thread; an empty
		 * string is sent for either value when it is missing.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try{
				Map<String,String> map=new HashMap<String,String>();
				map.put("uuid",pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.loginOut), paramsPairs);
				// only parameter names are logged, the ticket stays out of the log
				Log.i("yafend", "提交:" + map.keySet());
				Log.i("yafend", "返回" + result);
				return result;
			}catch (Exception e){
				e.printStackTrace();
			}
			// Any exception ends here with null, which onPostExecute reports as a network failure.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Code 1001 shows the server's message; any other code passes silently.
				if (result != null) {
					ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
					if(baseMessage.getCode() == 1001){
						showMsg(baseMessage.getMessage());
					}

				}else {
					showMsg(getString(R.string.message_connection_network_false));
				}

			}catch (Exception e){
				e.printStackTrace();
			}
			// These steps sit after the try block, so the local session ends even when the request
			// failed or the reply could not be parsed.
			editor.putBoolean("isLogin", false).commit();
			ActivityHolder.getInstance().finishAllActivity();
			openActivity(ActivityGuideView.class);
			finish();
		 }
	  }

}
