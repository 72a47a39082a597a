/*
 * Sets up, in onCreate, what every screen shares: mContext, a title from getTitle with null turned
 * into "", the shared image loader with display options, and registration with ActivityHolder,
 * which onDestroy undoes. The subclasses shown call their four init hooks themselves after
 * super.onCreate. The helpers show toasts, open screens and dismiss the loading dialog kept in the
 * dialog field.
 */
package com.hq88.celsp.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.ToastHelper;
import com.hq88.huanxin.chatuidemo.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Base of the app's screens: the "celsp" prefs, silent re-login (from BaseActivity), the loading
 * dialog, toasts, the title from the screen's label, the image loader, and registration with
 * ActivityHolder so that all screens can be closed at once.
 */
public abstract class ActivityFrame extends BaseActivity {
	/**
	 * Subclasses assign the loading dialog here before starting a task. hidDialog dismisses it
	 * only when it is set and showing, so calling hidDialog twice, or with no dialog, does
	 * nothing.
	 */
	protected Dialog dialog;
	protected String title;
	protected Context mContext;
	protected ImageLoader myImageLoader;
	protected DisplayImageOptions options;

	protected abstract void initVariable();

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void bindData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		title = getTitle() == null ? "" : getTitle().toString();
		myImageLoader = ImageLoader.getInstance();
		// The head_default_big picture stands in while loading, for an empty URI and on failure.
		// RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes with an integer
		// sample size, so large pictures take less memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.showImageOnLoading(R.drawable.head_default_big)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		ActivityHolder.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so ActivityHolder drops the screen as it is destroyed.
		ActivityHolder.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void showMsg(String pMsg) {
		// Shown for 2000 ms, with the PopToast animation style.
		ToastHelper.makeText(this, pMsg, 2000).setAnimation(R.style.PopToast).show();
	}

	protected void showMsg(int pResID) {
		ToastHelper.makeText(this, pResID, 2000).setAnimation(R.style.PopToast).show();
	}

	protected void openActivity(Class<?> pClass) {
		startActivity(new Intent(this, pClass));
		// Only the login screen gets the slide-up/slide-down transition; every other screen keeps
		// the default one.
		if (pClass.equals(ActivityLogin.class)) {
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
		}
	}

	protected void hidDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected LayoutInflater getLayouInflater() {
		return LayoutInflater.from(this);
	}
}
