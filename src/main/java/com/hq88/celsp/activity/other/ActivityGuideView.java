/*
 * Is the first screen shown. A stored isLogin flag sends the member straight to the main screen.
 * Otherwise the screen shows two buttons: one opens the login screen over this one, and the other
 * replaces this screen with the login-or-register chooser.
 */
package com.hq88.celsp.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.base.ActivityMain;

/**
 * The launcher: a member who is still logged in goes straight to the main screen; anyone else
 * logs in or goes on to the login-or-register chooser.
 */
public class ActivityGuideView extends ActivityFrame implements View.OnClickListener {
	private TextView bt_guide_login, bt_guide_enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before the layout is set, so a logged-in member never sees this screen; finish
		// keeps it out of the back stack, and return skips the rest of onCreate.
		if (pref.getBoolean("isLogin", false)) {
			openActivity(ActivityMain.class);
			finish();
			return;
		}
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int actionflag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_guide_view);
	}

	@Override
	protected void initView() {
		bt_guide_login = (TextView) findViewById(R.id.bt_guide_login);
		bt_guide_enter = (TextView) findViewById(R.id.bt_guide_enter);
	}

	@Override
	protected void initListener() {
		bt_guide_login.setOnClickListener(this);
		bt_guide_enter.setOnClickListener(this);
	}

	@Override
	protected void bindData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guide_login:
			// This screen is not finished here, so backing out of login returns to it, unlike the
			// enter button below.
			openActivity(ActivityLogin.class, "ActivityGuideView");
			break;
		case R.id.bt_guide_enter:
			openActivity(ActivityLoginRegister.class);
			finish();
			break;
		}
	}
}
