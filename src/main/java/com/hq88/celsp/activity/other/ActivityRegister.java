/*
 * Registers an account by phone and verification code. The code button posts the phone to the
 * send-code path. Commit checks the input and posts phone and code to the check-code path.
 * AsyncVerificationTask turns its string arguments into key/value pairs, posts them and, on code
 * 1000, calls onVerified with the path it used. onVerified shows a sent message for the send path
 * and otherwise opens ActivityComplementData with the phone and password. The views, checkInput,
 * onVerified and the task are protected so a subclass can reuse the flow with a different path and
 * its own onVerified.
 */
package com.hq88.celsp.activity.other;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.mine.ActivityComplementData;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.GetVerification;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册: phone, the verification code the server sends, and a password; the member's data is
 * completed in ActivityComplementData, which registers the account.
 */
public class ActivityRegister extends ActivityFrame implements View.OnClickListener {
	/**
	 * Protected so subclasses can bind and read the same views.
	 */
	protected TextView back, tv_title, bt_get_code, bt_commit;
	protected EditText et_phone, et_code, et_password, et_password_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_get_code = (TextView) findViewById(R.id.bt_get_code);
		bt_commit = (TextView) findViewById(R.id.bt_commit);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		bt_get_code.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		// Registration asks for the password once, so the repeat field is hidden here.
		et_password_again.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_get_code:
			// Only the phone is needed to request a code; the password rules in checkInput are not
			// applied.
			if (StringUtils.isEmpty(phone())) {
				showMsg(R.string.message_phone_number_donot_input);
			} else {
				new AsyncVerificationTask(R.string.user_sendVerification).execute("phone", phone());
			}
			break;
		case R.id.bt_commit:
			if (checkInput()) {
				// The password is not sent at this step; onVerified passes it on to the next
				// screen.
				new AsyncVerificationTask(R.string.user_checkVerification).execute("phone", phone(), "code",
						et_code.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * Trimmed, so spaces typed around the number are ignored in both checks and requests.
	 */
	protected String phone() {
		return et_phone.getText().toString().trim();
	}

	/** Phone, code and a password of 6 to 20 characters must be given. */
	protected boolean checkInput() {
		// The password is not trimmed, so spaces count toward its length.
		String password = et_password.getText().toString();
		if (StringUtils.isEmpty(phone())) {
			showMsg(R.string.message_phone_number_donot_input);
		} else if (StringUtils.isEmpty(et_code.getText().toString())) {
			showMsg(R.string.message_code_donot_input);
		} else if (password.length() == 0) {
			showMsg(R.string.message_password_donot_input);
		} else if (password.length() < 6 || password.length() > 20) {
			// Reached for lengths 1 to 5 and 21 or more; 6 and 20 are accepted.
			showMsg(R.string.message_password_length_less);
		} else {
			return true;
		}
		return false;
	}

	/** Called when the server accepted the request made with the path pathRes. */
	protected void onVerified(int pathRes) {
		// A sent code only shows a message; any other accepted path moves on to completing the
		// member's data.
		if (pathRes == R.string.user_sendVerification) {
			showMsg(R.string.message_code_sent);
			return;
		}
		Intent intent = new Intent(this, ActivityComplementData.class);
		intent.putExtra("from", "ActivityRegister");
		intent.putExtra("phoneNumber", phone());
		intent.putExtra("password", et_password.getText().toString());
		startActivity(intent);
	}

	/** Posts name/value pairs to the path pathRes; parseVerificationJson reads the reply. */
	protected class AsyncVerificationTask extends AsyncTask<String, Void, String> {
		private final int pathRes;

		public AsyncVerificationTask(int pathRes) {
			this.pathRes = pathRes;
		}

		@Override
		protected void onPreExecute() {
			// Each request opens its own loading dialog in the shared dialog field, which
			// onPostExecute hides.
			dialog = createLoadingDialog(mContext, getString(R.string.dialog_wait));
			dialog.show();
		}

		@Override
		protected String doInBackground(String... pairs) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Arguments are read as key, value, key, value; an odd trailing key is dropped, so
				// ("phone", p, "code") gives only the phone pair.
				for (int i = 0; i + 1 < pairs.length; i += 2) {
					params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
				}
				// The path string resource is appended to the API head; any exception becomes a
				// null reply.
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(pathRes), params);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hidDialog();
			try {
				// A null reply means the post failed.
				if (result == null) {
					showMsg(R.string.message_connection_network_false);
					return;
				}
				GetVerification verification = JsonUtil.parseVerificationJson(result);
				// Only code 1000 moves the flow on; any other code shows the server's message.
				if (verification.getCode() == 1000) {
					onVerified(pathRes);
				} else {
					showMsg(verification.getMessage());
				}
			} catch (Exception e) {
				// A reply that cannot be parsed is only logged; the dialog is already hidden.
				e.printStackTrace();
			}
		}
	}
}
