package com.hq88.celsp.activity.other;

import android.view.View;

import com.hq88.celsp.R;

/**
 * 找回密码: phone, the verification code the server sends, and the new password twice; the
 * server sets the new password, and the member logs in with it.
 */
public class ActivityRegetPassword extends ActivityRegister {

	@Override
	protected void bindData() {
		tv_title.setText(title);
		bt_commit.setText(R.string.reget_password_commit);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_commit) {
			if (checkInput()) {
				if (!et_password.getText().toString().equals(et_password_again.getText().toString())) {
					showMsg(R.string.message_password_not_same);
					return;
				}
				new AsyncVerificationTask(R.string.user_resetPassword).execute("phone", phone(), "code",
						et_code.getText().toString().trim(), "password", et_password.getText().toString());
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onVerified(int pathRes) {
		if (pathRes == R.string.user_resetPassword) {
			showMsg(R.string.message_password_reset);
			finish();
		} else {
			super.onVerified(pathRes);
		}
	}
}
