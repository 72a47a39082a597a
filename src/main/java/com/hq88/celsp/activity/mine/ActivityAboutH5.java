/*
 * Shows an "about" web page inside a WebView. bindData shows a loading dialog, sets the title and
 * loads a URL built from the API head, the about_jsp resource and the app's version name. The
 * WebViewClient set up in initView dismisses that dialog when the page finishes loading, so
 * initView must run before bindData.
 */
package com.hq88.celsp.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.utility.Utils;

/**
 * 查看更多关于的页面
 * 
 */
public class ActivityAboutH5 extends ActivityFrame {
	// webView
	private WebView web_content;
	private ImageView back;
	private TextView tv_title;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hq88.celsp.activity.base.ActivityFrame#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hq88.celsp.activity.base.ActivityFrame#secondaryAction(int)
	 */
	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initVariable()
	 */
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_about_h5);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initView()
	 */
	@Override
	protected void initView() {
		web_content = (WebView) findViewById(R.id.web_content);
		back =(ImageView) findViewById(R.id.back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		// Hides the on-screen zoom buttons on the WebView.
		web_content.getSettings().setDisplayZoomControls(false);
		web_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The dialog is assigned in bindData before loadUrl is called, so it exists by the
				// time this callback fires.
				dialog.dismiss();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initListener()
	 */
	@Override
	protected void initListener() {
		// 点击返回上一个界面
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityAboutH5.this.finish();
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hq88.celsp.activity.base.ActivityFrame#bindData()
	 */
	@Override
	protected void bindData() {
		// The dialog is created here, before loadUrl, because onPageFinished dismisses it.
		dialog = Utils.createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		tv_title.setText(title);
		// The version is appended after the resource string with a "v" prefix. For version name
		// 2.1 the URL ends with "version=v2.1".
		web_content.loadUrl(AppCelsp.getInstance().getApiHead() + getString(R.string.about_jsp)+"version="+"v"+Utils.getAppVersionName(this));
	}
}
