/*
 * Presents an entry screen that sends the user to the login or registration screen, or lets them
 * enter as a guest. The guest path blanks the stored profile values, marks the application as
 * tourist, clears the push tags and starts a background task. That task posts the device MAC
 * address and client type to the chat registration endpoint. With code 1000 it stores the returned
 * chat user name and logs in to the Easemob chat server. A successful chat login loads groups and
 * conversations, then seeds three fixed contact entries into memory and the local database.
 */
package com.hq88.celsp.activity.other;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.hq88.celsp.model.Hxregister;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;
import com.hq88.huanxin.chatuidemo.db.UserDao;
import com.hq88.huanxin.chatuidemo.domain.User;
import com.hq88.huanxin.chatuidemo.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登陆或注册页面
 */
public class ActivityLoginRegister extends ActivityFrame implements View.OnClickListener{

	private TextView bt_other_login;
	private TextView bt_other_register;
	private TextView tv_other_enter;//游客登录
	/**
	 * Sent as the "os" parameter of the guest registration request.
	 */
	private static final String CLIENT_TYPE = "android";	//客户端类型,ios或者android
	private static final String TAG = ActivityLoginRegister.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable sets the content view, so it must run before initView, whose findViewById
		// calls would otherwise return null.
		initVariable();
		initView();
		bindData();
		initListener();
	}
	
	@Override
	public int secondaryAction(int requsetCode) {
		return 0;
	}
	
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_login_register);	
	}
	
	@Override
	protected void initView() {
		bt_other_login = (TextView)findViewById(R.id.bt_other_login);
		bt_other_register = (TextView)findViewById(R.id.bt_other_register);
		tv_other_enter = (TextView)findViewById(R.id.tv_other_enter);
	}
	
	@Override
	protected void bindData() {
	}

	@Override
	protected void initListener() {
		bt_other_login.setOnClickListener(this);
		bt_other_register.setOnClickListener(this);
		tv_other_enter.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_other_login:
			// The second argument is passed through openActivity as it stands; here it is the
			// caller's class name.
			openActivity(ActivityLogin.class,"ActivityLoginRegister");
			break;
		case R.id.bt_other_register:
			openActivity(ActivityRegister.class);
			break;
		case R.id.tv_other_enter:
			// Blanking these keys means nothing from a previous account remains for the guest, and
			// commit writes them before the registration task starts.
			AppCelsp.getInstance().setTourist(true);
			editor.putString("uuid", "");
			editor.putString("ticket", "");
			editor.putString("truename", "");
			editor.putString("photo", "");
			editor.putString("sex", "");
			editor.putString("position", "");
			editor.putString("company", "");
			editor.putString("publishPower", "");
			editor.commit();
			// The highlight colour marks the tap; onResume restores dark grey when the user comes
			// back to this screen.
			tv_other_enter.setTextColor(0xFF5DCBFA);
			new AsyncRegisterHuanxTask().execute();
			clareJpushTag();//清除极光标签--游客模式登录
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 当有游客登录时，应清除极光标签
	 */
	private void clareJpushTag(){
		// An empty set replaces the device's JPush tags with none, and the callback ignores the
		// result.
		Set<String> tag = new HashSet<String>();
		JPushInterface.setTags(mContext, tag, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1,Set<String> tagSet) {}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		tv_other_enter.setTextColor(0xFF333333);
	}
	
	
	/**
	 * 1通过返回的用户名和密码登录环信
	 */
	private void initHuanXinLogin(final String currentUsername, String currentPassword) {
		// Checks run in order (network, then user name, then password), and the first failure
		// shows its toast and skips the login.
		if (!CommonUtils.isNetWorkConnected(this)) 
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(currentUsername)) 
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(currentPassword)) 
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
		else {
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
				// Any exception from loading groups, conversations or contacts logs the chat
				// session out and skips the nickname update; toasts are posted through
				// runOnUiThread so they reach the UI thread from the SDK callback.
				@Override
				public void onSuccess() {
					try {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// 处理好友和群组
						initializeContacts();
					} catch (Exception e) {
						e.printStackTrace();
						
						// 取好友或者群聊失败，退出聊天服务器
						runOnUiThread(new Runnable() {
							public void run() {
								AppCelsp.getInstance().logout(null);
								Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					
					// Reached only when the contact setup succeeded; it sends the trimmed global
					// nickname as the current user's chat nick.
					EMChatManager.getInstance().updateCurrentUserNick(AppCelsp.currentUserNick.trim());
				}
				
				@Override
				public void onError(int code, String message) {
					// A chat login failure only shows a toast and leaves the tourist state
					// unchanged.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "聊天服务器登陆失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
	}
	/**
	 * 2获取好友和群组列表
	 */
	private void initializeContacts() {
		// Each fixed entry is keyed by its username, so running this again replaces entries rather
		// than duplicating them before the list is written to memory and to the database.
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
		// 添加Robot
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
		// The DAO takes a list, so the map values are copied into one.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	
	
	
	/**
	 * 点击游客模式后，初始化聊天室数据
	 */
	private class AsyncRegisterHuanxTask extends AsyncTask<Void, Void, String> {
		
		public AsyncRegisterHuanxTask() {
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try {
				// 注册
				HashMap<String, String> map = new HashMap<String, String>();
				//获取mac地址作为游客的唯一识别
				map.put("appId", Utils.getMacAddress(ActivityLoginRegister.this));
				map.put("os",CLIENT_TYPE);		//取客户端类型--android或者ios
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null	&& !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
					}
				}
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead()+ getString(R.string.hxregister_register),paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result!=null) {
					Hxregister hxRegister = JsonUtil.parseHxregisterJson(result);
					// Code 1000 stores the returned user name and starts the chat login; 1001
					// shows the server's message; any other code does nothing here, and parse
					// errors are caught below.
					if (hxRegister.getCode() == 1000) {
						editor.putString("truenameChatroom", hxRegister.getUserName());
						editor.commit();
						initHuanXinLogin(hxRegister.getUserName(), hxRegister.getUserPassword());
						AppCelsp.getInstance().setTourist(true);
					} else if (hxRegister.getCode() == 1001) {
						showMsg(hxRegister.getMessage());
					}
				}else{
					showMsg(getString(R.string.message_connection_network_false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs after every branch, including failures and exceptions, so a guest always
			// reaches the main screen. The chat login started above is asynchronous and may
			// complete after this activity has finished.
			openActivity(ActivityMain.class,"tourist");
			finish();
		}
	}
	
}
