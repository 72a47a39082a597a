/*
 * Asks for a confirmation with the message from extra "activity" and no title. OK sets the result
 * to 1000 plus extra "tag" (tag 2 gives 1002) before finishing; cancel finishes with no result
 * set, so the caller receives the cancelled default.
 */
package com.hq88.celsp.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 * A confirm dialog: extra "activity" is the message; confirming returns result 1000 + extra "tag".
 */
public class ActivityAlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.tv_message)).setText(getIntent().getStringExtra("activity"));
		findViewById(R.id.tv_title).setVisibility(View.GONE);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_ok) {
			// With no "tag" extra, the result is 1000.
			setResult(1000 + getIntent().getIntExtra("tag", 0));
		}
		finish();
	}
}
