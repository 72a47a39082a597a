/*
 * Holds the state of one app run and sets up libraries when the process starts. onCreate stores
 * the instance for getInstance, starts the universal image loader with default settings, asks
 * JPush for the registration id, and derives tourist and publishPower from the "celsp" shared
 * preferences. The getters and setters keep values in memory only; nothing here writes them back
 * to preferences. logout drops the chat login, credentials and contacts, and clear also resets
 * tourist and publishPower.
 */
package com.hq88.celsp.app;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.hq88.celsp.R;
import com.hq88.huanxin.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * The application: API address, session state of this run, image loader, push and chat set-up.
 */
public class AppCelsp extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static AppCelsp instance;
	/**
	 * Public and static, so any code may change it; this class never writes it after the empty
	 * start value.
	 */
	public static String currentUserNick = "";
	private boolean tourist;
	private int publishPower;
	private String updateURL;
	private String userName;
	private String password;
	private Map<String, User> contactList;

	public static AppCelsp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.getRegistrationID(this);
		// A missing "uuid" key yields the default "", so an absent uuid and an empty uuid both
		// mean tourist.
		tourist = getSharedPreferences("celsp", MODE_PRIVATE).getString("uuid", "").length() == 0;
		try {
			// For example "3" gives 3 and a missing key gives "0", so 0; a non-numeric value such
			// as "x" throws and is caught below.
			publishPower = Integer.parseInt(getSharedPreferences("celsp", MODE_PRIVATE).getString("publishPower", "0"));
		} catch (NumberFormatException e) {
			publishPower = 0;
		}
	}

	/** The server's address; the setting celsp.api_head overrides the default in res/values. */
	public String getApiHead() {
		// The system property wins when set; otherwise the string resource is returned.
		return System.getProperty("celsp.api_head", getString(R.string.api_head));
	}

	public boolean isTourist() {
		return tourist;
	}

	public void setTourist(boolean tourist) {
		this.tourist = tourist;
	}

	public int getPublishPower() {
		return publishPower;
	}

	public void setPublishPower(int publishPower) {
		this.publishPower = publishPower;
	}

	public String getUpdateURL() {
		return updateURL;
	}

	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** Logs out of the chat server; cb may be null. */
	public void logout(EMCallBack cb) {
		EMChatManager.getInstance().logout();
		userName = null;
		password = null;
		contactList = null;
		if (cb != null) {
			// onSuccess runs on the calling thread right after the fields are cleared.
			cb.onSuccess();
		}
	}

	/** Forgets the session of this run after a failed re-login. */
	public void clear() {
		// After this the state matches what onCreate derives from empty preferences: tourist true
		// and publishPower 0.
		logout(null);
		tourist = true;
		publishPower = 0;
	}
}
