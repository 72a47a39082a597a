/*
 * Lets the user type feedback and posts it, with device and app details, to a server endpoint.
 * onCreate runs the setup hooks in order: inflate the layout, find the views, attach listeners,
 * then set the title. Tapping submit rejects empty text, shows a loading dialog and starts
 * AsyncCommitFeedbackTask. That task's onPostExecute dismisses the dialog and reports the server's
 * answer. A press outside the focused text box hides the soft keyboard, through dispatchTouchEvent
 * and isShouldHideInput.
 */
package com.hq88.celsp.activity.mine;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.CommonTimeUtils;
import com.hq88.celsp.utility.GestureUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 意见反馈
 * @ClassName: ActivityFeedback 
 */
public class ActivityFeedback extends ActivityFrame {

	/** 返回 **/
	private ImageView back;
	/** 标题 **/
	private TextView tv_title;
	/** 输入框 **/
	private EditText et_edit;
	/** 提交 **/
	private TextView bt_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initVariable();
		// findViewById only finds views after setContentView has run in initVariable, and the
		// listeners need the views that initView assigns, so these calls must keep this order.
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_edit = (EditText) findViewById(R.id.et_edit);
		bt_commit = (TextView) findViewById(R.id.bt_commit);
	}

	@Override
	protected void initListener() {

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Drops taps that isFastDoubleClick reports as too quick, so a burst of taps does
				// not post the same feedback more than once.
				if (CommonTimeUtils.isFastDoubleClick()) {
					return;
				}

				if (et_edit.getText().toString() == null || et_edit.getText().toString().length() == 0) {
					showMsg(getString(R.string.message_content_null));
					return;
				}

				// The dialog is kept in the shared dialog field so that onPostExecute can dismiss
				// it when the request ends, on the success path and in its catch block alike.
				dialog = createLoadingDialog(ActivityFeedback.this, getString(R.string.dialog_wait));
				dialog.show();

				new AsyncCommitFeedbackTask().execute();
			}
		});

		et_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					et_edit.setHint("");
				}
			}
		});

	}

	@Override
	protected void bindData() {

		tv_title.setText(title);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, so a drag that starts inside the box does not close
		// the keyboard midway. The event is always passed on to the normal dispatch afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Bounds come from the view's position in the window plus its size. For example, a box
			// at left 20 and top 300 that is 600 wide and 200 tall gives right 620 and bottom 500;
			// strict comparisons make a touch exactly on an edge count as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else if (event.getX() > right && event.getX() < right + 100 && event.getY() > top && event.getY() < top + 60) {
				// 点击EditText右侧上方区域，忽略它。
				return false;
			} else {
				// With the box above, a touch at (650, 320) lies in the 100 by 60 strip to the
				// right of the top edge and keeps the keyboard open. A touch at (650, 400) reaches
				// this branch and hides it.
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private class AsyncCommitFeedbackTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("content", et_edit.getText().toString());
				map.put("userOS", "android");
				map.put("device", Build.BRAND + " " + Build.MODEL);
				map.put("resolution", GestureUtils.getScreenPix(ActivityFeedback.this).widthPixels + "*"
						+ GestureUtils.getScreenPix(ActivityFeedback.this).heightPixels);
				map.put("clientVersion", Utils.getAppVersionName(ActivityFeedback.this));
				map.put("osVersion", Utils.getOSVersion(ActivityFeedback.this));

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.feedback_save), paramsPairs);
				Log.i("yafend", "提交:" + map.keySet());
				Log.i("yafend", "返回" + result);
				return result;
			} catch (Exception e) {
				// Any failure while building or sending the request ends in a null result, which
				// onPostExecute reports with the network failure message.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			try {
				if (result != null) {
					ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
					// Code 1000 shows the feedback success string and clears the text box. Codes
					// 1001 and 1004 show the server's own message, and any other code shows
					// nothing but still closes the dialog.
					if (baseMessage.getCode() == 1000) {
						showMsg(R.string.message_feedback_success);
						et_edit.setText("");
					} else if (baseMessage.getCode() == 1001) {
						showMsg(baseMessage.getMessage());
					} else if (baseMessage.getCode() == 1004) {
						showMsg(baseMessage.getMessage());
					}
				} else {
					showMsg(getString(R.string.message_connection_network_false));
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
				showMsg(getString(R.string.message_connection_network_false));
			}
		}
	}
}
