/*
 * Runs the settings screen: clearing the cache, checking for an app update, logging out, and
 * opening the password, about and feedback screens. Each risky action first opens the AlertDialog
 * activity with its own request code, and onActivityResult runs the action only when that dialog
 * returns RESULT_OK. An update check that reports a newer version stores the reply in fields, then
 * asks again with code 104; that confirmation sends the update tag and starts UpdateService.
 * Logout posts uuid and ticket to the server, calls AppCelsp.logout, then clears the stored login
 * keys and returns to the login screen.
 */
package com.hq88.celsp.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityLoginRegister;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.UpdateMessage;
import com.hq88.celsp.service.UpdateService;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivitySetting extends ActivityFrame {


    private ImageView back;
    private TextView tv_title;
    private RelativeLayout rl_clear_cache;
    private RelativeLayout rl_update;
    private RelativeLayout rl_about;
    private RelativeLayout rl_feedback;
    private TextView tv_version_name;
    private TextView tv_cache_show;
    private TextView bt_outlogin;
    /**
     * Set only from a successful (code 1000) update check. isUpdatable reads highVersion and
     * updateTextMessage, and AsyncAddUpdateTagTask sends appVersionId, so the tag request relies
     * on a check having filled these fields first.
     */
    private String highVersion;
    private String updateTextMessage;
    private String downloadUrl;
    private String appVersionId;
    private RelativeLayout rl_reset_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initVariable sets the layout, so findViewById in initView only works
        // after it, and bindData writes into views that initView found.
        initVariable();
        initView();
        initListener();
        bindData();
    }

    @Override
    public int secondaryAction(int flag) {
        // This screen has no action to repeat after a second login, so the hook does nothing.
        return 0;
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_cache_show = (TextView) findViewById(R.id.tv_cache_show);
        bt_outlogin = (TextView) findViewById(R.id.bt_outlogin);
        rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);

    }

    @Override
    protected void initListener() {
        back.setOnClickListener(new MyOnClickListener());
        rl_clear_cache.setOnClickListener(new MyOnClickListener());
        rl_update.setOnClickListener(new MyOnClickListener());
        rl_about.setOnClickListener(new MyOnClickListener());
        rl_feedback.setOnClickListener(new MyOnClickListener());
        bt_outlogin.setOnClickListener(new MyOnClickListener());
        rl_reset_password.setOnClickListener(new MyOnClickListener());
    }

    @Override
    protected void bindData() {
        // Tourist sessions have no account to log out of or password to change, so both entries
        // are hidden.
        if (AppCelsp.getInstance().isTourist()){
            bt_outlogin.setVisibility(View.GONE);
            rl_reset_password.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_version_name.setText(getString(R.string.mine_setting_current_appversion_head)+ Utils.getAppVersionName(this));
        // getCacheLength returns megabytes cut to two decimals, so the label reads like "5.24M",
        // or "0.0M" when the cache is empty.
        tv_cache_show.setText(String.valueOf(getCacheLength()) + "M");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes pair each confirmation dialog with its action: 101 logout, 102 clear
        // cache, 103 check for update, 104 confirm download. Any other result code, such as a
        // cancelled dialog, does nothing.
        switch (requestCode) {
            case 101://退出
                if (resultCode == RESULT_OK) {
                    // The server logout task and the chat logout run side by side. The callbacks
                    // are empty, so the chat logout result never affects the flow, which
                    // AsyncOutLoginTask finishes on its own.
                    new AsyncOutLoginTask().execute();

                    AppCelsp.getInstance().logout(new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });

                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    clearCache();
                    showMsg(getString(R.string.mine_message_clean_cache_complete));
                    // Set directly rather than measured again; "0.0M" matches how a float of zero
                    // prints in bindData.
                    tv_cache_show.setText("0.0M");
                }
                break;
            case 103://更新
                if (resultCode == RESULT_OK) {
                    new AsyncCheckUpdateTask().execute();
                }
                break;

            case 104://添加更新标记

                if (resultCode == RESULT_OK) {
                    // Only reached when the update dialog opened from AsyncCheckUpdateTask is
                    // confirmed.
                    new AsyncAddUpdateTagTask().execute();
                }
                break;

        }


    }

    /**
     * 点击事件
     */

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Logout, cache clearing and the update check do not act at once: they open the
            // AlertDialog activity, and onActivityResult acts on its answer.
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rl_reset_password://重置密码
                    openActivity(ActivityUpdatePassword.class);
                    break;
                case R.id.rl_clear_cache://清除缓存
                    startActivityForResult(new Intent(ActivitySetting.this, AlertDialog.class).putExtra("msg", getString(R.string.message_clean_cache_alert)), 102);

                    break;
                case R.id.rl_update://更新
                    startActivityForResult(new Intent(ActivitySetting.this, AlertDialog.class).putExtra("msg", getString(R.string.message_update_alert)), 103);
                    break;
                case R.id.rl_about://关于我们
                    openActivity(ActivityAboutH5.class);
                    break;
                case R.id.rl_feedback://建议反馈
                    openActivity(ActivityFeedback.class);
                    break;
                case R.id.bt_outlogin://退出登录
                    startActivityForResult(new Intent(ActivitySetting.this, AlertDialog.class).putExtra("msg", getString(R.string.message_outlogin_alert)), 101);
                    break;

            }
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // getExternalCacheDir returns null when shared storage is not available, so the external
        // cache is only cleared when it exists. The internal cache is always cleared.
        if (getExternalCacheDir() != null) {
            Utils.deleteFile(getExternalCacheDir(), false);
        }
        Utils.deleteFile(getCacheDir(), false);
    }

    /**
     * 获取缓存大小（MB）
     */
    private float getCacheLength() {
        long cacheLength = 0;
        cacheLength = Utils.getFolderSize(getExternalCacheDir()) + Utils.getFolderSize(getCacheDir());
        // The bytes are scaled by 100 and divided with longs, so the value is cut, not rounded, to
        // two decimals. Example: 5,500,000 bytes ×100 = 550,000,000, /1024 = 537,109, /1024 = 524,
        // /100f = 5.24 MB.
        return (float) cacheLength <= 0 ? 0 : (float) (cacheLength * 100 / 1024 / 1024) / 100;

    }


    /**
     * 检查是否有新版本
     */
    private boolean isUpdatable() {
        boolean updatable = false;

        // With no update message from the server, the version is not compared and the result is
        // false.
        if (!TextUtils.isEmpty(updateTextMessage)) {
            try {
                String[] higeVS = highVersion.split("\\.");
                String[] currVS = Utils.getAppVersionName(this).split("\\.");
                // 逐段按数字比较，缺少的段按0计
                for (int i = 0; i < Math.max(higeVS.length, currVS.length); i++) {
                    int high = i < higeVS.length ? Integer.parseInt(higeVS[i]) : 0;
                    int curr = i < currVS.length ? Integer.parseInt(currVS[i]) : 0;
                    // The first segment that differs decides. "1.10" against "1.9" gives 10 > 9,
                    // so true. "2.0" against "2.0.1" gives 0 < 1 in the third segment, so false.
                    // Equal versions never set the flag.
                    if (high != curr) {
                        updatable = high > curr;
                        break;
                    }
                }
            } catch (Exception e) {
                // A non-numeric segment or a null highVersion lands here before updatable is set,
                // so the method reports no update.
                e.printStackTrace();
            }
        }
        return updatable;
    }

    /**
     * 检查更新AsyncTask
     */
    private class AsyncCheckUpdateTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("clientType", "android");
                map.put("appVersion", Utils.getAppVersionName(ActivitySetting.this));

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                // The pairs follow HashMap iteration order, not the order of the put calls.
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                // Sends the client type and the installed version name to the update endpoint
                // under the API head.
                result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.update), paramsPairs);

                Log.i("yafend", "提交:" + paramsPairs.toString());
                Log.i("yafend", "返回" + result);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Returning from finally means any failure gives null, which onPostExecute treats
                // as a network error.
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                if (result != null) {
                    UpdateMessage updateMessage = JsonUtil.parseUpdateMessageJson(result);

                    // 1000 means a valid update record, 1001 carries a message to show, and 1004
                    // is left without action here.
                    if (updateMessage.getCode() == 1000) {
                        highVersion = updateMessage.getHighVersion();
                        updateTextMessage = updateMessage.getMessage();
                        downloadUrl = updateMessage.getDownloadUrl();
                        appVersionId = updateMessage.getAppVersionId();
                        // The download URL is also stored app-wide, where the update service can
                        // later reach it.
                        AppCelsp.getInstance().setUpdateURL(downloadUrl);

                        // Newer version: ask with the server's text and request code 104.
                        // Otherwise tell the user the installed version is current.
                        if (isUpdatable()) {
                            startActivityForResult(new Intent(ActivitySetting.this, AlertDialog.class).putExtra("msg", updateTextMessage).putExtra("title", getString(R.string.title_dialog_update)), 104);
                        } else {
                            showMsg(R.string.message_current_version_status_is_new);
                        }
                    } else if (updateMessage.getCode() == 1001) {
                        showMsg(updateMessage.getMessage());
                    } else if (updateMessage.getCode() == 1004) {// 二次登录

                    }


                } else {
                    // A null result only comes from a failed request.
                    showMsg(getString(R.string.message_connection_network_false));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 添加更新标记AsyncTask
     */
    private class AsyncAddUpdateTagTask extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("clientType", "android");
                map.put("appVersionId", appVersionId);

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.update_tag_url), paramsPairs);

                Log.i("cxy", "提交：" + paramsPairs.toString());
                Log.i("cxy", "返回：" + result);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // The service starts whatever the tag request returned, even null. The application
                // context is used, so the start does not depend on this activity staying alive.
                Intent intent = new Intent(AppCelsp.getInstance(), UpdateService.class);
                AppCelsp.getInstance().startService(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 退出登录AsyncTask
     */
    private class AsyncOutLoginTask extends AsyncTask<Void, Void, String> {
        /**
         * Loading dialog kept between onPreExecute and onPostExecute so it can be dismissed when
         * the request ends.
         */
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = createLoadingDialog(ActivitySetting.this, getResources().getString(R.string.login_out));

            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The session's uuid and ticket come from the shared preferences, and empty
                // strings are sent when they are missing.
                map.put("uuid", pref.getString("uuid", ""));
                map.put("ticket", pref.getString("ticket", ""));

                List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
                if (map != null && !map.isEmpty()) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }

                result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.loginOut), paramsPairs);

                Log.i("yafend", "返回" + result);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                return result;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissing a dialog of a finishing activity can fail, so it is skipped then.
            if (dialog != null && !ActivitySetting.this.isFinishing()) {
                dialog.dismiss();
            }

            try {
                if (result != null) {
                    ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
                    // Success needs no action, because the local logout below runs for every
                    // outcome.
                    if (baseMessage.getCode() == 1000) {
                    } else if (baseMessage.getCode() == 1001) {
                        showMsg(baseMessage.getMessage());
                    } else if (baseMessage.getCode() == 1004) {// 二次登录

                    }
                } else {
                    showMsg(getString(R.string.message_connection_network_false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whatever the server answered, even on network failure, so the user is always
            // logged out locally. commit writes the changes synchronously before the screens are
            // closed.
            editor.putString("uuid", "");
            editor.putString("ticket", "");
            editor.putString("username", "");
            editor.putString("password", "");
            editor.putString("truename", "");
            editor.putString("photo", "");
            editor.putString("sex", "");
            editor.putString("position", "");
            editor.putString("company", "");
            editor.putString("publishPower", "");
            editor.putBoolean("isLogin", false);
            editor.commit();
            // Every open activity is finished before the login screen opens, so Back cannot return
            // to screens of the old session.
            ActivityHolder.getInstance().finishAllActivity();
            openActivity(ActivityLoginRegister.class);
            ActivitySetting.this.finish();

        }
    }

}
