/*
 * Lets a logged-in user change the password. The old password is checked against the one stored
 * locally, and the two new entries must each be 6 to 20 characters and identical. Only then is a
 * loading dialog shown, the button disabled, and AsyncCommitPasswordTask posts uuid, ticket, the
 * old password and both new entries. On success every activity is closed and the login screen
 * opens. Code 1004 triggers secondaryLogin, after which secondaryAction re-sends the request while
 * fewer than five second logins were tried.
 */
package com.hq88.celsp.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码
 */
public class ActivityUpdatePassword extends ActivityFrame {

    private ImageView back;
    private TextView tv_title;
    private EditText et_password_old;
    private EditText et_password_new;
    private EditText et_password_else_edit;
    private TextView bt_commit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable sets the layout, which must exist before initView looks up the views.
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    public int secondaryAction(int flag) {
        // Flag 1 is the value this class passes to secondaryLogin on a 1004 reply. Retries stop
        // once secondaryLoginTimes reaches 5.
        if (flag == 1) {
            if (secondaryLoginTimes < 5) {
                new AsyncCommitPasswordTask().execute();
            }
        }
        return 0;
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_update_password);
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_password_old = (EditText) findViewById(R.id.et_password_old);
        et_password_new = (EditText) findViewById(R.id.et_password_new);
        et_password_else_edit = (EditText) findViewById(R.id.et_password_else_edit);
        bt_commit = (TextView) findViewById(R.id.bt_commit);

    }

    @Override
    protected void initListener() {

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        bt_commit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The trimmed values are what get checked. AsyncCommitPasswordTask trims the
                // fields again when it sends them.
                String password_o = et_password_old.getText().toString().trim();
                String password_n = et_password_new.getText().toString().trim();
                String password_n_else = et_password_else_edit.getText().toString().trim();

                // The checks short-circuit, so only the first failing check shows its message.
                if (!checkOldPasswordInputStatus(password_o) || !checkPasswordInputStatus(password_n) || !checkPasswordInputStatus(password_n_else) || !checkPasswordEqualInputStatus(password_n, password_n_else)) {
                    return;
                }
                dialog = Utils.createLoadingDialog(ActivityUpdatePassword.this, getString(R.string.dialog_wait));
                dialog.show();
                new AsyncCommitPasswordTask().execute();
                // Disabled so the request cannot be sent twice while it runs. onPostExecute
                // enables it again.
                bt_commit.setEnabled(false);

            }
        });

    }

    @Override
    protected void bindData() {
        tv_title.setText(title);
    }

    /**
     * 检查密码输入
     */
    private boolean checkPasswordInputStatus(String password) {
        boolean valid = false;
        if (password == null || password.equals("")) {

            showMsg(getString(R.string.message_password_donot_input));
        } else if (password.trim().length() < 6 || password.trim().length() > 20) {
            showMsg(getString(R.string.message_password_length_less));

        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * 检查两次输入的密码是否一致
     */
    private boolean checkPasswordEqualInputStatus(String password_f, String password_s) {
        boolean valid = false;
        if (password_f == null || password_f.equals("") || password_s == null || password_s.equals("")) {

            showMsg(getString(R.string.message_password_donot_input));
        } else if (password_f.trim().length() < 4 || password_s.trim().length() < 4) {
            showMsg(getString(R.string.message_password_length_less));

        } else if (!password_f.equals(password_s)) {
            showMsg(getString(R.string.message_password_not_equal));

        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * 检查旧密码输入
     */
    private boolean checkOldPasswordInputStatus(String password_old) {
        boolean valid = false;
        if (password_old == null || password_old.equals("")) {

            showMsg(getString(R.string.message_password_donot_input));
        } else if (!password_old.equals(pref.getString("password", "yafend"))) {
            showMsg(getString(R.string.message_password_not_right));
        } else {
            valid = true;
        }

        return valid;
    }

    private class AsyncCommitPasswordTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // uuid and ticket identify the session. password2 repeats password1, as the form
                // asked for it twice.
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));
                map.put("password", et_password_old.getText().toString().trim());
                map.put("password1", et_password_new.getText().toString().trim());
                map.put("password2", et_password_else_edit.getText().toString().trim());

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
                result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.user_updatePasswd), paramsPairs);


                Log.i("yafend", "返回" + result);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // A null or unparseable result throws inside this try, and the catch shows the
                // network-failure message.
                ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
                if (baseMessage.getCode() == 1000) {

                    ActivityHolder.getInstance().finishAllActivity();
                    // The extra string tells the login screen that it was opened from this screen.
                    openActivity(ActivityLogin.class, "ActivityUpdatePassword");
                    showMsg(R.string.message_hadupdate_password);
                    finish();

                } else if (baseMessage.getCode() == 1001) {
                    showMsg(baseMessage.getMessage());
                } else if (baseMessage.getCode() == 1004) {
                    // The counter is raised before each second-login attempt. secondaryAction
                    // compares it with 5, which caps how often the commit is re-sent.
                    secondaryLoginTimes = secondaryLoginTimes + 1;
                    secondaryLogin(1);
                }


            } catch (Exception e) {
                e.printStackTrace();
                showMsg(R.string.message_connection_network_false);
            }

            // Runs after every outcome, success or failure, so the button is never left disabled
            // and the loading dialog is closed.
            bt_commit.setEnabled(true);
            dialog.dismiss();
        }
    }
}
