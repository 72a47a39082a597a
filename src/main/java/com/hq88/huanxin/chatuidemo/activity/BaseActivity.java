/*
 * Base activity that opens the "celsp" preferences, resets the chat notifier and reports analytics
 * on resume and pause, and can log in again in the background. secondaryLogin posts the stored
 * credentials and device details to the login endpoint. On code 1000 the returned uuid, ticket and
 * isComplete are saved and the subclass's secondaryAction runs with the caller's flag. Codes 1001
 * and 1004 can send the user back to the login screen. It also offers helpers to open activities
 * and build a loading dialog.
 */
package com.hq88.huanxin.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.GestureUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;
import com.hq88.huanxin.applib.controller.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseActivity extends FragmentActivity {
	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	/**
	 * Counts the retries after code 1004 for this activity instance. It is reset to 0 on success
	 * or when giving up, but secondaryLogin never resets it.
	 */
	protected int secondaryLoginTimes = 0;
	/**
	 * edit() is called here without a commit, so the lint warning is suppressed; the same editor
	 * is committed later in onPostExecute.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("celsp", MODE_PRIVATE);
		editor = pref.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the chat notifier's pending state each time any subclass comes to the foreground.
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void back(View view) {
		finish();
	}
	
	/**
	 * Runs the login asynchronously. The flag is only handed back to secondaryAction, and only
	 * after a code 1000 response.
	 */
	public void secondaryLogin(int actionflag) {
		new AsyLoginTask(actionflag).execute();
	}

	/**
	 * Subclasses repeat whatever action needed a fresh session, chosen by the flag that was given
	 * to secondaryLogin.
	 */
	public abstract int secondaryAction(int actionflag);
	
	private class AsyLoginTask extends AsyncTask<Void, Void, String> {
		
		private String result;
		private int flag;
		public AsyLoginTask(int actionflag) {
			flag = actionflag;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap < String, String > map = new HashMap< String, String >();
				// Reads the credentials saved in the "celsp" preferences and sends an empty string
				// when a key is absent.
				map.put("username", pref.getString("username", ""));
				map.put("password", pref.getString("password", ""));
				map.put("clientType", "android");
				
				map.put("brand", Build.BRAND);
				map.put("os", "android");
				// Builds the resolution as width*height, so a 1080 by 1920 screen gives
				// "1080*1920".
				map.put("resolution",
						GestureUtils.getScreenPix(BaseActivity.this).widthPixels + "*"
								+ GestureUtils.getScreenPix(BaseActivity.this).heightPixels);
				map.put("version", Utils.getOSVersion(BaseActivity.this));
				map.put("appVersion", Utils.getAppVersionName(BaseActivity.this));
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					// HashMap iteration order is unspecified, so the order of the posted
					// parameters can vary between calls.
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.login), paramsPairs);
			} catch (Exception e) {
				// On any failure the exception is only printed and result stays null, so
				// onPostExecute then does nothing.
				e.printStackTrace();
			}
			return result;
		}
		
		@Override  
        protected void onPostExecute(String result) {
			try {
				if (result != null) {
					UserRegister _Info = JsonUtil.parseUserRegisterJson(result);
					// Any code other than 1000, 1001 or 1004 is silently ignored, as is any parse
					// exception caught below.
					if (_Info.getCode() == 1000) {
						secondaryLoginTimes = 0;
						editor.putString("uuid", _Info.getUuid());
						editor.putString("ticket", _Info.getTicket());
						editor.putInt("isComplete", _Info.getIsComplete());
						editor.commit();
						secondaryAction(flag);
					} else if(_Info.getCode() == 1001) {
						Intent _Intent = new Intent(BaseActivity.this, ActivityLogin.class);
						startActivity(_Intent);
						Toast.makeText(BaseActivity.this, "登陆失败，请重新登陆！", Toast.LENGTH_SHORT).show();
						ActivityHolder.getInstance().finishAllActivity();
						AppCelsp.getInstance().clear();
					} else if (_Info.getCode() == 1004) {
						// The counter goes 0, 1, 2, 3, 4 before each retry, so there are at most
						// five retries (six attempts in all) before falling back to the login
						// screen.
						if (secondaryLoginTimes < 5) {
							// A new task is needed because an AsyncTask can run only once. The
							// counter is raised after this task has started.
							new AsyLoginTask(flag).execute();
							secondaryLoginTimes++;
						} else {
							secondaryLoginTimes = 0;
							Intent _Intent = new Intent(BaseActivity.this, ActivityLogin.class);
							startActivity(_Intent);
							Toast.makeText(BaseActivity.this, "登陆失败，请重新登陆！", Toast.LENGTH_SHORT).show();
							ActivityHolder.getInstance().finishAllActivity();
							AppCelsp.getInstance().clear();
						}
						
					}
				}
			} catch (Exception e) {}
		}  
		
	}
	
	/**
	 * The flag travels under the extra key "activity" for the target to read.
	 */
	protected void openActivity(Class<?> pClass,String flag){
		Intent _Intent=new Intent();
		_Intent.setClass(this, pClass);
		_Intent.putExtra("activity", flag);
		startActivity(_Intent);
	}
	
	/**
	 * Returns the dialog without showing it, so the caller must call show(). The spinner animation
	 * is already running. Because it is cancelable, the back key dismisses it.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		final ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,R.anim.anim);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;

	}
}
