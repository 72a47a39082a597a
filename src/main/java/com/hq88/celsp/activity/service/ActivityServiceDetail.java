/*
 * Shows one service's detail page in a WebView, with a button to add the service to favourites and
 * a button to dial its phone number. onCreate runs four steps in a fixed order. initVariable sets
 * the layout and reads the extras, initView finds the views and sets up the WebView, initListener
 * wires the buttons, and bindData shows a loading dialog and starts the favourite-state check. The
 * detail page only loads once that check returns, and the dialog is dismissed when a page finishes
 * loading. Fullscreen video from the page is handled by MyChromeClient, which moves the video view
 * into fl_full_video in landscape. While that view is stored in xCustomView, the back button
 * leaves fullscreen instead of closing the screen.
 */
package com.hq88.celsp.activity.service;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.ServiceCollectState;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;
import com.hq88.celsp.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityServiceDetail extends ActivityFrame{

	/**
	 * Read from the intent; sent with both server requests and appended to the detail page URL.
	 */
	private String serviceUuid;
	/**
	 * Read from the intent and used only to build the tel: URI for the dialer.
	 */
	private String phoneNumber;

	private ImageView back;

	private TextView tv_title;

	private CircleImageView civ_collect;
	private CircleImageView civ_consulting;

	private WebView wv_content;
	/**
	 * Non-null only while the page's fullscreen view is shown; inCustomView and the back button
	 * rely on this.
	 */
	private View xCustomView;
	/**
	 * Kept so onHideCustomView can tell the WebView that its fullscreen view has been removed.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private MyChromeClient myClient;
	private FrameLayout fl_full_video;

	/**
	 * Created and shown in bindData, then dismissed by the WebViewClient set up in initView when a
	 * page finishes.
	 */
	private Dialog dialog;
	/**
	 * Set true when the fullscreen video view is added and false when it is removed.
	 */
	private boolean isLandscape = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	/** 按返回退出时按照原来的布局显示   */
	@Override
	public void onBackPressed() {
		// In fullscreen video, back only restores the portrait page layout; a second press closes
		// the screen.
		if(inCustomView()){
			hideCustomView();
		}else{
			// Replacing the page with a blank one stops its content before the activity finishes.
			wv_content.loadUrl("about:blank");
			finish();
		}
	}
	@Override
	public int secondaryAction(int flag) {
		// Returns 0 whatever the flag.
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_service_detail);
		Intent intent = getIntent();
		serviceUuid = intent.getStringExtra("serviceUuid");
		phoneNumber = intent.getStringExtra("phoneNumber");
	}

	@Override
	protected void initView() { 
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		civ_collect = (CircleImageView) findViewById(R.id.civ_collect);
		civ_consulting = (CircleImageView) findViewById(R.id.civ_consulting);
		wv_content = (WebView) findViewById(R.id.wv_content);
		fl_full_video = (FrameLayout) findViewById(R.id.fl_full_video);
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.getSettings().setBuiltInZoomControls(false);
		// 适配屏幕尺寸
		wv_content.getSettings().setUseWideViewPort(true);
		wv_content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wv_content.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		myClient = new MyChromeClient();
		wv_content.setWebChromeClient(myClient);

	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wv_content.loadUrl("about:blank");
				finish();
			}
		});
		civ_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tourists are sent to the login screen, and no favourite request is sent.
				if(AppCelsp.getInstance().isTourist()){
					openActivity(ActivityLogin.class);
					return;
				}
				new AsyncCollectServiceTask().execute();
			}
		});
		civ_consulting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Uri uri = Uri.parse("tel:" + phoneNumber);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		dialog = Utils.createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		// The page load is started from this task's onPostExecute, so the dialog stays up through
		// both the check and the page load.
		new AsyncCollectStateTask().execute();
	}

	// 收藏服务
	private class AsyncCollectServiceTask extends AsyncTask<Void, Void, String>{

		/**
		 * Posts uuid and ticket from preferences plus serviceUuid to the add-favourite endpoint;
		 * any exception is printed and null is returned instead.
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("serviceUuid", serviceUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.serviceFavorite_addServiceFavorite), paramsPairs);
				Log.i("appdev", "提交:" + serviceUuid);
				Log.i("appdev", "返回" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// Code 1000 marks success: the icon switches to the collected image and the button
				// is disabled so the request cannot be repeated. Code 1001 only shows the server's
				// message, and other codes are ignored. Parse errors are caught here.
				ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
				if(baseMessage.getCode() == 1000){
					civ_collect.setImageResource(R.drawable.service_icon_collect_after);
					civ_collect.setEnabled(false);
					showMsg(baseMessage.getMessage());
				}else if(baseMessage.getCode() == 1001){
					showMsg(baseMessage.getMessage());
				}else {

				}
			}catch(Exception e){
				e.printStackTrace();
			}



		}


	}


	// 收藏状态
	private class AsyncCollectStateTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("serviceUuid", serviceUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.serviceFavorite_isFavorite), paramsPairs);
				Log.i("appdev", "提交:" + serviceUuid);
				Log.i("appdev", "返回" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				ServiceCollectState serviceCollectState = JsonUtil.parseServiceCollectStateJson(result);
				if(serviceCollectState.getCode() == 1000){
					// An isFavorite value of 2 is treated as already collected, giving the same
					// icon and disabled state as a successful add.
					if(serviceCollectState.getIsFavorite() == 2){
						civ_collect.setImageResource(R.drawable.service_icon_collect_after);
						civ_collect.setEnabled(false);
					}


				}else if(serviceCollectState.getCode() == 1001){
					showMsg(serviceCollectState.getMessage());
				}else {

				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Outside the try, so the detail page loads even when the request or the parsing
			// fails. serviceUuid is appended directly to the endpoint path as a query parameter.
			wv_content.loadUrl(AppCelsp.getInstance().getApiHead() + getString(R.string.service_getServiceDetail) + "serviceUuid=" + serviceUuid);

		}


	}

	public boolean inCustomView(){
		return (xCustomView != null);
	}
	public void hideCustomView(){
		// Delegates to the chrome client, so the back button uses the same teardown as when the
		// page itself leaves fullscreen.
		myClient.onHideCustomView();
	}
	/**
	 * 全屏播放视频时切换到横屏并显示自定义视图，退出全屏时恢复竖屏和网页
	 */
	private class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
		@Override
		public void onHideCustomView() {
			// Does nothing when no fullscreen view is showing, so repeated hide calls are
			// harmless.
			if (xCustomView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			fl_full_video.removeView(xCustomView);
			fl_full_video.setVisibility(View.GONE);
			xCustomView = null;
			// The WebView is notified only after the view is detached and the field is cleared.
			xCustomViewCallback.onCustomViewHidden();
			wv_content.setVisibility(View.VISIBLE);
			isLandscape = false;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			wv_content.setVisibility(View.GONE);
			// If a fullscreen view is already stored, the new one is refused at once through its
			// own callback. The orientation and WebView changes above still apply.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				fl_full_video.addView(view);
				fl_full_video.setVisibility(View.VISIBLE);
				xCustomView = view;
				xCustomViewCallback = callback;
				isLandscape = true;
			}
		}
	}
}
