/*
 * Shows a titleless chooser screen with two options, giving and needing. Each option opens
 * ActivityBussinessSelect with the "businessType" extra set to 1 or 2 and then closes the chooser.
 * Tapping the background layout, or touching outside the window, only closes it.
 */
package com.hq88.celsp.activity.bussiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;

/**
 * @ClassName: ActivityDialogPublish
 * @Description: 发布业务对话框
 */
public class ActivityDialogPublish extends ActivityFrame {
	private LinearLayout ll_bussiness_publish_give;
	private LinearLayout ll_bussiness_publish_need;
	private LinearLayout ll_root;
	private int businessType;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. initVariable must set the content view before initView looks up
		// views, and the views must exist before initListener attaches listeners to them.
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
		// Android needs window features requested before setContentView, so these two calls cannot
		// swap.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popupwindow_publish_send);
	}

	@Override
	protected void initView() {
		ll_bussiness_publish_give = (LinearLayout) findViewById(R.id.ll_bussiness_publish_give);
		ll_bussiness_publish_need = (LinearLayout) findViewById(R.id.ll_bussiness_publish_need);
		ll_root =  (LinearLayout) findViewById(R.id.ll_root);
	}

	@Override
	protected void initListener() {
		ll_bussiness_publish_give.setOnClickListener(new OnMyClickListener());
		ll_bussiness_publish_need.setOnClickListener(new OnMyClickListener());
		ll_root.setOnClickListener(new OnMyClickListener());
		// Touches outside the window close the screen the same way a tap on ll_root does.
		setFinishOnTouchOutside(true);
	}

	@Override
	protected void bindData() {}

	private class OnMyClickListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_bussiness_publish_give:
					// The value chosen here, 1 for give and 2 for need, is the only thing passed
					// on. finish() after startActivity takes the chooser off the back stack.
					businessType = 1;
					// 跳转到业务发布
					Intent giveIntent = new Intent(ActivityDialogPublish.this, ActivityBussinessSelect.class);
					giveIntent.putExtra("businessType", businessType);
					startActivity(giveIntent);
					finish();
					break;
				case R.id.ll_bussiness_publish_need:
					businessType = 2;
					// 跳转到业务发布
					Intent needIntent = new Intent(ActivityDialogPublish.this, ActivityBussinessSelect.class);
					needIntent.putExtra("businessType", businessType);
					startActivity(needIntent);
					finish();
					break;
				// A tap on the background layout closes the screen without opening anything.
				case R.id.ll_root:
					finish();
			}
		}

	}

}
