/*
 * Shows the "msg" extra. The "title" extra appears above it unless it is missing or
 * "titleIsCancel" is true. The cancel button is hidden when "cancel" is true. Either button closes
 * the screen, but only OK sets RESULT_OK first, so the caller sees RESULT_CANCELED after cancel or
 * back.
 */
package com.hq88.huanxin.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 * A dialog screen: extras msg, title (optional), cancel (a notice: hide the cancel button) and
 * titleIsCancel; confirming returns RESULT_OK.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("title");
		if (title == null || getIntent().getBooleanExtra("titleIsCancel", false)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("cancel", false)) {
			findViewById(R.id.bt_cancel).setVisibility(View.GONE);
		}
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_ok) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
