/*
 * Plays one road-show item in a WebView, taking capitalUuid and title from the Intent extras.
 * setViews configures the WebView with JavaScript and a wide viewport, shows a dialog until a page
 * finishes, and installs a chrome client that moves fullscreen video into fl_full_video in
 * landscape and back out in portrait. secondaryAction builds the play URL from capitalUuid, syncs
 * cookies for it and posts the stored uuid and ticket. Lifecycle callbacks pause and resume
 * WebView timers, and back first leaves fullscreen before closing.
 */
package com.hq88.celsp.activity.capital;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("SetJavaScriptEnabled")
public class CapitalPlayActivity extends ActivityFrame {

	private TextView tv_notice_name;
	private FrameLayout fl_full_video;
	private WebView mWebView;
	private String title;
	private String capitalUuid;// 路演详情id

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capital_paly);
		// Expects a bundle with capitalUuid; title may be absent.
		Bundle bundle = getIntent().getExtras();
		capitalUuid = bundle.getString("capitalUuid");
		title = bundle.getString("title");

		setViews();
		initListener();
	}

	// 界面控件初始化
	private void setViews() {
		tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
		fl_full_video = (FrameLayout) findViewById(R.id.fl_full_video);

		if (title != null) {
			tv_notice_name.setText(title);
		}

		dialog = Utils.createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		mWebView = (WebView) findViewById(R.id.wv_notice);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// 使用宽视口
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissed on every finished page, including the about:blank loaded on back.
				dialog.dismiss();
			}
		});
		myClient = new MyChromeClient();
		mWebView.setWebChromeClient(myClient);

		super.secondaryLogin(0);
	}

	private MyChromeClient myClient;

	private class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// 如果已有全屏视图，立刻结束新的请求
			mWebView.setVisibility(View.GONE);
			// A second fullscreen request while one is open is refused by telling its callback the
			// view is already hidden.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			fl_full_video.addView(view);
			fl_full_video.setVisibility(View.VISIBLE);
			xCustomView = view;
			xCustomViewCallback = callback;
		}

		// 视频播放退出全屏会被调用的
		@Override
		public void onHideCustomView() {
			// Nothing to undo when no fullscreen view is showing, so repeated calls return at
			// once.
			if (xCustomView == null) {
				// 不是全屏播放状态
				return;
			}
			// 还原屏幕竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			fl_full_video.removeView(xCustomView);
			fl_full_video.setVisibility(View.GONE);
			// Cleared before the callback runs so inCustomView reports false from here on.
			xCustomView = null;

			xCustomViewCallback.onCustomViewHidden();
			mWebView.setVisibility(View.VISIBLE);
		}

	}

	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
		mWebView.resumeTimers();
		callHiddenWebViewMethod("onResume");

	}

	// 监听页面退出时（返回键）事件
	@Override
	public void onBackPressed() {
		// In fullscreen, back only leaves fullscreen and keeps the activity open.
		if (inCustomView()) {
			hideCustomView();
			return;
		}

		// Loading a blank page unloads the player page so playback stops before the activity
		// closes.
		mWebView.loadUrl("about:blank");
		finish();

	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		myClient.onHideCustomView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView 停止各种定时器的计算
		mWebView.pauseTimers();
		callHiddenWebViewMethod("onPause");
	}

	/**
	 * Looks up a public no-argument WebView method by name and invokes it on mWebView; lookup or
	 * invocation failures are logged and ignored.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (mWebView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (NoSuchMethodException e) {
				android.util.Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				android.util.Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				android.util.Log.d("Invocation Target Exception: " + name, e.toString());
			}

		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bindData() {

	}

	@Override
	public int secondaryAction(int flag) {
		// For example a uuid "abc" yields head + play path + "capitalUuid=abc".
		String playUri = AppCelsp.getInstance().getApiHead()
				+ getResources().getString(R.string.get_capital_play_url)
				+ "capitalUuid=" + capitalUuid;
		Log.i("scoreUri", "capitalUuid=" + capitalUuid);
		// Cookies are synced for the play URL before posting so the WebView request uses them.
		SimpleClient.synCookies(this, playUri);
		// The body is form-encoded uuid and ticket in the platform default charset.
		mWebView.postUrl(playUri, ("uuid=" + pref.getString("uuid", "") + "&ticket=" + pref.getString("ticket", "")).getBytes());
		return 0;
	}

}
