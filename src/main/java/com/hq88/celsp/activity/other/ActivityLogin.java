/*
 * Drives the login screen. It pre-fills the phone field from the saved "username" preference and
 * checks the phone and password input. On a login tap it shows a loading dialog and runs
 * AsyncLoginTask, which posts the credentials and device details to the API and parses the JSON
 * reply. A reply code of 1000 stores the profile and session fields in the shared preferences and
 * starts a separate chat-server login whose password is derived from the username. The screen then
 * closes, first clearing the activity stack and opening the main screen when the caller's
 * "activity" extra names one of the known screens.
 */
package com.hq88.celsp.activity.other;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.ActivityHolder;
import com.hq88.celsp.utility.GestureUtils;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;
import com.hq88.huanxin.chatuidemo.db.UserDao;
import com.hq88.huanxin.chatuidemo.domain.User;
import com.hq88.huanxin.chatuidemo.utils.CommonUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityLogin extends ActivityFrame {
	private TextView tv_title, bt_other_register, bt_login;
	private ImageView iv_eye;
	private EditText et_phonenumber_edit, et_password_edit;
	/**
	 * Holds whether the password is shown as plain text; the eye icon's click flips it after
	 * swapping the icon and the input type.
	 */
	private boolean isPasswordShow = false;
	private TextView back;
	private LinearLayout ll_forget_password;
	/**
	 * JPush registration ID read in bindData and sent as "equipmentId" with each login request.
	 */
	private String mDeviceId;
	/**
	 * The TAG_* values are compared with the "activity" extra after a successful login to decide
	 * whether to open the main screen; CHATROOM instead sets a preference flag and only closes.
	 */
	private static final String TAG_ASY_LOGIN = "AsyLogin";
	private static final String CHATROOM = "chatRoom";
	private static final String TAG_MAIN = "MainActivity";
	private static final String TAG_GUIDE_VIEW = "ActivityGuideView";
	private static final String TAG_REGISTER = "ActivityRegister";
	private static final String TAG_UPDATE_PASSWORD = "ActivityUpdatePassword";
	private static final String TAG_LOGIN_REGISTER = "ActivityLoginRegister";
	/**
	 * 客户端类型
	 */
	private static final String CLIENT_TYPE = "android";
	/**
	 * Chat-server credentials set in initHuanXinLogin and read again by its success callback.
	 */
	String currentUsername;
	String currentPassword;
	/**
	 * Value of the "activity" intent extra, or null when absent; it is always compared as
	 * constant.equals(tag), so null takes the plain finish branch.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The init steps must run in this order: initView needs the layout set by initVariable,
		// and initListener and bindData need the views that initView finds.
		if (getIntent() != null)
			tag = getIntent().getStringExtra("activity");
		// 设置布局文件
		initVariable();
		// 加载ui控件
		initView();
		// 初始化监听器
		initListener();
		// 绑定数据
		bindData();
	}

	@Override
	public int secondaryAction(int what) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_login = (TextView) findViewById(R.id.bt_login);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		et_phonenumber_edit = (EditText) findViewById(R.id.et_phonenumber_edit);
		et_password_edit = (EditText) findViewById(R.id.et_password_edit);
		bt_other_register = (TextView) findViewById(R.id.bt_other_register);
		ll_forget_password = (LinearLayout) findViewById(R.id.ll_forget_password);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new MyOnClickListener());
		bt_login.setOnClickListener(new MyOnClickListener());
		iv_eye.setOnClickListener(new MyOnClickListener());
		bt_other_register.setOnClickListener(new MyOnClickListener());
		ll_forget_password.setOnClickListener(new MyOnClickListener());
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		// onPostExecute saves the username under "username" after each successful login;
		// pre-filling it with the cursor at its end means a returning user only types the
		// password.
		String saveName = pref.getString("username", "");
		if (saveName != null && !saveName.equals("")) {
			et_phonenumber_edit.setText(saveName);
			et_phonenumber_edit.setSelection(saveName.length());
		}
		// 获取设备id
		mDeviceId = JPushInterface.getRegistrationID(this);
	}

	/**
	 * One listener class handles all five clickable views by switching on the view ID; it keeps no
	 * state, so a separate instance per view behaves the same.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				ActivityLogin.this.finish();
				ActivityLogin.this.overridePendingTransition(
						R.anim.slide_up_in, R.anim.slide_down_out);
				break;
			case R.id.bt_other_register: //去注册
				openActivity(ActivityRegister.class);
				break;
			case R.id.iv_eye:
				// Hidden mode uses TEXT plus PASSWORD, shown mode uses VISIBLE_PASSWORD plus
				// PASSWORD; after each input type change the selection is reset to the end of the
				// text.
				if (isPasswordShow) {
					iv_eye.setImageResource(R.drawable.other_eye_hide);
					et_password_edit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password_edit.setSelection(et_password_edit.length());
				} else {
					iv_eye.setImageResource(R.drawable.other_eye_show);
					et_password_edit
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password_edit.setSelection(et_password_edit.length());
				}
				isPasswordShow = !isPasswordShow;
				break;
			case R.id.ll_forget_password:
					openActivity(ActivityRegetPassword.class);
				break;
			case R.id.bt_login:
					// The && short-circuits, so when both fields are empty only the phone message
					// appears and the password is not checked.
					if (checkPhoneInputStatus(et_phonenumber_edit.getText()
							.toString())
							&& checkPasswordInputStatus(et_password_edit
									.getText().toString())) {
						// dialog is a shared field; onPostExecute dismisses it once the request
						// has finished.
						dialog = createLoadingDialog(ActivityLogin.this,getString(R.string.dialog_logining));
						dialog.show();
						new AsyncLoginTask().execute();
					}
				break;
			}
		}
	}

	/**
	 * 检测手机号码输入状况
	 */
	private boolean checkPhoneInputStatus(String phoneNumber) {
		// Only an empty string is rejected, and no format is checked: "" shows the message and
		// returns false, while "123" returns true.
		boolean valid = false;
		if (!phoneNumber.equals("") && phoneNumber.length() != 0)
			valid = true;
		else {
			showMsg(R.string.message_phone_number_donot_input);
		}
		return valid;
	}

	/**
	 * 检测密码输入状况
	 */
	private boolean checkPasswordInputStatus(String phonePass) {
		boolean valid = false;
		if (phonePass != null && !phonePass.equals("")) {
			// Both bounds are inclusive: lengths 6 and 20 pass, while 5 and 21 show the length
			// message. A null or empty value shows the empty-password message instead.
			if (phonePass.length() >= 6 && phonePass.length() <= 20)
				valid = true;
			else {
				// 表示密码长度不在6到20位之间
				showMsg(getString(R.string.message_password_length_less));
			}
		} else {
			// 表示密码为空
			showMsg(getString(R.string.message_password_donot_input));
		}
		return valid;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 隐藏软键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// This check runs on every ACTION_DOWN, and the event is always passed on to super so
			// the tap still reaches its target.
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside both its
	 * bounds and a 100 by 60 area to its right starting at its top. For a field at left 40, top
	 * 300, width 500 and height 80, right is 540. A tap at (560,320) lies in the side area and
	 * returns false; a tap at (560,370) returns true. The bounds are strict, so a tap exactly on
	 * an edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if ((event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)
			// 点击输入框或其右侧区域时不隐藏键盘
					|| (event.getX() > right && event.getX() < right + 100
							&& event.getY() > top && event.getY() < top + 60)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// 隐藏键盘
	private void hideSoftInput(IBinder token) {
		// A null token means the view is not attached to a window, so there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	///环信登陆模块
	private void initHuanXinLogin() {
		// Without a network only a toast is shown; the app login that has already succeeded is not
		// undone.
		boolean isAvailable = CommonUtils.isNetWorkConnected(this);
		if (!isAvailable) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
		} else {
			// 获取到用户名和密码
			currentUsername = et_phonenumber_edit.getText().toString().trim();
			// The chat password is the MD5 of "celsp_" plus the trimmed username, not the typed
			// password. A phone entry of only spaces passes checkPhoneInputStatus but trims to
			// empty here.
			currentPassword = Utils.getMD5Str(
					"celsp_" + currentUsername);
			if (TextUtils.isEmpty(currentUsername)) {
				Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			} else {
					// 调用sdk登陆方法登陆聊天服务器
					EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
						@Override
						public void onSuccess() {
							// 登陆成功，更新环信用户名，密码
							AppCelsp.getInstance().setUserName(currentUsername);
							AppCelsp.getInstance().setPassword(currentPassword);
							try {
								// 加载所有本地群和会话
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								// 初始化联系人
								initializeContacts();
							} catch (Exception e) {
								e.printStackTrace();
								// 加载失败时退出环信登录
								runOnUiThread(new Runnable() {
									public void run() {
										AppCelsp.getInstance().logout(null);
										Toast.makeText(getApplicationContext(),R.string.login_failure_failed,Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(final int code, final String message) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "聊天服务器登陆失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
						}
					});
			}
		}
	}

	/**
	 * Builds three fixed entries keyed by "item_new_friends", "item_groups" and "item_robots" with
	 * localized nicknames, hands the map to the application object and saves the same users
	 * through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		// 存入内存
		AppCelsp.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		// The list order follows HashMap iteration, not the order in which the entries were added.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

    ///异步请求登陆模块
	private class AsyncLoginTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("username", et_phonenumber_edit.getText()
						.toString());
				paramsMap.put("password", et_password_edit.getText().toString());
				paramsMap.put("clientType", CLIENT_TYPE);
				paramsMap.put("brand", Build.BRAND);
				paramsMap.put("os", "android");
				paramsMap.put("equipmentId", mDeviceId);
				// Formatted as width*height in pixels, for example "1080*1920".
				paramsMap.put("resolution", GestureUtils.getScreenPix(
						ActivityLogin.this).widthPixels
						+ "*"
						+ GestureUtils.getScreenPix(ActivityLogin.this).heightPixels);
				paramsMap.put("version", Utils.getOSVersion(ActivityLogin.this));
				paramsMap.put("appVersion",
						Utils.getAppVersionName(ActivityLogin.this));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (paramsMap != null && !paramsMap.isEmpty()) {
					Set<Map.Entry<String, String>> set = paramsMap.entrySet();
					// Each map entry becomes one form pair for SimpleClient.doPost, so the pair
					// order follows HashMap iteration.
					for (Map.Entry<String, String> entry : set) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				String url = AppCelsp.getInstance().getApiHead()
						+ getString(R.string.login);
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "登录返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					UserRegister userRegister = JsonUtil
							.parseUserRegisterJson(result);
					if (userRegister.getCode() == 1000) {
						editor.putString("username", et_phonenumber_edit
								.getText().toString());
						editor.putString("password", et_password_edit.getText()
								.toString());
						editor.putString("uuid", userRegister.getUuid());
						editor.putString("ticket", userRegister.getTicket());
						editor.putString("truename", userRegister.getTruename());
						editor.putString("photo", userRegister.getImagePath());
						editor.putString("sex", userRegister.getSex());
						editor.putString("position",
								userRegister.getPosition());
						editor.putString("company", userRegister.getCompany());
						editor.putString("publishPower",
								userRegister.getPublishPower());
						editor.putInt("isAttestation",
								userRegister.getIsAttestation());
						editor.putBoolean("isLogin", true);
						editor.putInt("isComplete", userRegister.getIsComplete());
						// commit writes synchronously, so the screens opened below already read
						// the new values.
						editor.commit();
						// getPublishPower must be a decimal string such as "1" for parseInt;
						// otherwise the exception goes to the outer catch and the steps after it
						// do not run.
						AppCelsp.getInstance().setPublishPower(Integer.parseInt(userRegister.getPublishPower()));
						//环信登陆
						initHuanXinLogin();
						AppCelsp.getInstance().setTourist(false);
						if (CHATROOM.equals(tag)) {
							// When the caller was the chat room, the flag is saved and the screen
							// simply returns to that caller.
							editor.putBoolean("needIntoChatroom", true);
							editor.commit();
							ActivityLogin.this.finish();
							ActivityLogin.this.overridePendingTransition(
									R.anim.slide_up_in, R.anim.slide_down_out);
						} else {
							 if (TAG_GUIDE_VIEW.equals(tag)
									|| TAG_LOGIN_REGISTER.equals(tag)
									|| TAG_REGISTER.equals(tag)
									|| TAG_MAIN.equals(tag)
									|| TAG_UPDATE_PASSWORD.equals(tag)
									|| TAG_ASY_LOGIN.equals(tag)) {
								// For the known callers, every activity tracked by ActivityHolder
								// is finished before ActivityMain opens with the "vip" argument,
								// so that screen starts a fresh stack.
								ActivityHolder.getInstance().finishAllActivity();
								openActivity(ActivityMain.class,"vip");
								ActivityLogin.this.finish();
								ActivityLogin.this.overridePendingTransition(
										R.anim.slide_up_in, R.anim.slide_down_out);
							} else {
								ActivityLogin.this.finish();
								ActivityLogin.this.overridePendingTransition(
										R.anim.slide_up_in, R.anim.slide_down_out);
							}
						}
					} else if (userRegister.getCode() == 1001) {
						showMsg(userRegister.getMessage());
					} else {
						userRegister.getCode();
					}
				} else {
					showMsg(getString(R.string.message_connection_network_false));
				}
				// Reached after every branch above unless a step threw.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anim);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	private void setJpushTag() {
		// Registers the single tag "member" with JPush; the result callback ignores what it
		// receives.
		Set<String> tag = new HashSet<String>();
		tag.add("member");
		JPushInterface.setTags(mContext, tag, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});
	}
}
