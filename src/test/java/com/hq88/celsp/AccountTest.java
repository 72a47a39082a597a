/*
 * Drives the account screens under Robolectric against the server object from the support class.
 * The tests cover registering, rejected input, password reset and change, silent re-login on a
 * stale ticket, the mine page for members and visitors, logout from two places, update and cache
 * clearing in settings, the about page, feedback, and a profile edit. Each test acts through the
 * screens, then checks what the app saved in its preferences and what the server's store holds.
 * Most tests log in as MEMBER with 123456 first.
 */
package com.hq88.celsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.mine.*;
import com.hq88.celsp.activity.other.*;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.service.UpdateService;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountTestSupport {
	/**
	 * Phone number used as the member's account name. Tests expect this member's profile to show
	 * 张伟 at 华企创新科技有限公司 in 北京市-市辖区-朝阳区.
	 */
	static final String MEMBER = "13800000001";

	@Test
	public void registerWithTheServersCodeAndACompleteProfile() throws Exception {
		// Starting as a visitor sends registration through the login-or-register chooser. The end
		// of the test checks that the visitor flag is cleared.
		AppCelsp.getInstance().setTourist(true);
		ActivityLoginRegister chooser = Robolectric.buildActivity(ActivityLoginRegister.class).setup().get();
		click(chooser, R.id.bt_other_register);
		ActivityRegister reg = follow(chooser, ActivityRegister.class);
		type(reg, R.id.et_phone, "13900000009");
		click(reg, R.id.bt_get_code);
		// The code is read from the server for this phone, so no fixed code is assumed.
		type(reg, R.id.et_code, code("13900000009"));
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.bt_commit);
		ActivityComplementData data = follow(reg, ActivityComplementData.class);
		type(data, R.id.et_username, "王小明");
		type(data, R.id.et_position, "产品经理");
		type(data, R.id.et_company, "星辰科技有限公司");
		// Picks first-level row 0, then second-level row 1. The label asserted next and the stored
		// industryUuid checked at the end both come from this choice.
		pick(data, R.id.tv_toselect_industry, ActivityFirstIndustry.class, R.id.lv_first_industry, 0, R.id.lv_secondary_industry, 1);
		assertEquals("互联网服务", text(data, R.id.tv_toselect_industry));
		// The address takes three levels, rows 2, 1 and 0, and the label joins them with hyphens.
		pick(data, R.id.tv_toselect_address, ActivityAddressList.class, R.id.lv_first_area, 2, R.id.lv_secondary_area, 1,
				R.id.lv_third_area, 0);
		assertEquals("广东省-深圳市-南山区", text(data, R.id.tv_toselect_address));
		click(data, R.id.tv_commit);
		follow(data, ActivityMain.class);
		// Registration ends logged in: the preferences hold the flag and the name, and the server
		// accepts the new password. Across these tests, login answers 1000 for a right password
		// and 1001 for a wrong one.
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("王小明", prefs().getString("truename", ""));
		assertFalse(AppCelsp.getInstance().isTourist());
		JsonObject u = server.store.userByName("13900000009");
		assertEquals("ind0102", u.get("industryUuid").getAsString());
		assertEquals(1000, api("login", "username", "13900000009", "password", "abc123").get("code").getAsInt());
	}

	@Test
	public void registerFormRefusesBadInputAndBackAsksFirst() throws Exception {
		ActivityRegister reg = open(ActivityRegister.class);
		type(reg, R.id.et_phone, "13900000009");
		// A wrong code is refused with a toast. The profile step is then opened directly with the
		// extras that registration passes.
		type(reg, R.id.et_code, "000000");
		type(reg, R.id.et_password, "abc123");
		click(reg, R.id.bt_commit);
		toast("验证码错误");
		ActivityComplementData data = open(ActivityComplementData.class, "from", "ActivityRegister", "phoneNumber",
				"13900000009", "password", "abc123");
		// The name Tom alone is refused with the username message. A later name, position and
		// company are still refused as incomplete, since industry and address were never picked.
		type(data, R.id.et_username, "Tom");
		click(data, R.id.tv_commit);
		refused(data, R.string.message_mydata_username);
		type(data, R.id.et_username, "王小明");
		type(data, R.id.et_position, "经理");
		type(data, R.id.et_company, "星辰科技");
		click(data, R.id.tv_commit);
		refused(data, R.string.message_mydata_not_complete);
		// Back opens an alert screen whose "activity" extra carries the question. Confirming
		// closes the form, and the server holds no account for the phone.
		data.onBackPressed();
		assertEquals(data.getString(R.string.message_complete_data_ask),
				shadowOf(data).peekNextStartedActivity().getStringExtra("activity"));
		answer(data, ActivityAlertDialog.class, true);
		assertTrue(data.isFinishing());
		assertNull(server.store.userByName("13900000009"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheServersCode() throws Exception {
		ActivityLogin login = open(ActivityLogin.class);
		click(login, R.id.ll_forget_password);
		ActivityRegetPassword reget = follow(login, ActivityRegetPassword.class);
		type(reget, R.id.et_phone, "13800000002");
		click(reget, R.id.bt_get_code);
		type(reget, R.id.et_code, code("13800000002"));
		type(reget, R.id.et_password, "newpass1");
		type(reget, R.id.et_password_again, "newpass2");
		click(reget, R.id.bt_commit);
		refused(reget, R.string.message_password_not_same);
		type(reget, R.id.et_password_again, "newpass1");
		click(reget, R.id.bt_commit);
		idleUntil(reget::isFinishing);
		assertEquals(1001, api("login", "username", "13800000002", "password", "654321").get("code").getAsInt());
		login("13800000002", "newpass1");
	}

	@Test
	public void staleTicketLogsInSilentlyAndRedoesTheRequest() throws Exception {
		login(MEMBER, "123456");
		String old = prefs().getString("ticket", "");
		// Issuing a new server ticket leaves the app's stored one outdated. The profile must still
		// load, shown by a changed stored ticket and the member's name and address filled in.
		server.store.issue(server.store.userByName(MEMBER));
		ActivityComplementData data = fromMine(R.id.ll_to_edit_data, ActivityComplementData.class);
		idleUntil(() -> "张伟".equals(text(data, R.id.et_username)));
		assertNotEquals(old, prefs().getString("ticket", ""));
		assertEquals("北京市-市辖区-朝阳区", text(data, R.id.tv_toselect_address));
	}

	@Test
	public void failedSilentLoginOpensTheLoginScreen() throws Exception {
		login(MEMBER, "123456");
		// With the server's password changed, the silent re-login cannot succeed, so the profile
		// screen must send the user to login.
		server.store.userByName(MEMBER).addProperty("password", "changed");
		server.store.issue(server.store.userByName(MEMBER));
		ActivityComplementData data = fromMine(R.id.ll_to_edit_data, ActivityComplementData.class);
		follow(data, ActivityLogin.class);
	}

	@Test
	public void minePageShowsTheMemberAndOpensItsEntries() throws Exception {
		login(MEMBER, "123456");
		ActivityMine mine = open(ActivityMine.class);
		assertEquals("张伟", text(mine, R.id.tv_username));
		assertEquals("公司：华企创新科技有限公司", text(mine, R.id.tv_company));
		// Parallel arrays: clicking each id must start the screen at the same index.
		// getNextStartedActivity removes the intent, so each check sees only the screen its own
		// click started.
		int[] ids = { R.id.iv_to_mypage, R.id.rl_my_release, R.id.rl_my_apply };
		Class<?>[] screens = { ActivityMyPage.class, ActivityMyRelease.class, ActivityMyApply.class };
		for (int i = 0; i < ids.length; i++) {
			click(mine, ids[i]);
			assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void visitorMinePageAsksToLogIn() throws Exception {
		// As a visitor, the name row invites login, the logout button is hidden, and My Release
		// leads to login.
		AppCelsp.getInstance().setTourist(true);
		ActivityMine mine = open(ActivityMine.class);
		assertEquals(mine.getString(R.string.service_login_or_register), text(mine, R.id.tv_username));
		assertEquals(View.GONE, mine.findViewById(R.id.bt_outlogin).getVisibility());
		click(mine, R.id.rl_my_release);
		follow(mine, ActivityLogin.class);
	}

	@Test
	public void logoutFromMineLandsOnTheGuideLoggedOut() throws Exception {
		login(MEMBER, "123456");
		String uuid = prefs().getString("uuid", ""), ticket = prefs().getString("ticket", "");
		ActivityMine mine = open(ActivityMine.class);
		click(mine, R.id.bt_outlogin);
		// Declining keeps the member logged in and the page open. Confirming lands on the guide
		// with nothing started after it, clears the login flag and ends the server session for the
		// old uuid and ticket.
		answer(mine, AlertDialog.class, false);
		assertTrue(prefs().getBoolean("isLogin", false) && !mine.isFinishing());
		click(mine, R.id.bt_outlogin);
		answer(mine, AlertDialog.class, true);
		assertNull(shadowOf(follow(mine, ActivityGuideView.class)).getNextStartedActivity());
		assertFalse(prefs().getBoolean("isLogin", true));
		assertNull(server.store.session(uuid, ticket));
	}

	@Test
	public void logoutFromSettingsDropsTheTicket() throws Exception {
		login(MEMBER, "123456");
		String uuid = prefs().getString("uuid", ""), ticket = prefs().getString("ticket", "");
		ActivitySetting setting = fromMine(R.id.rl_setting, ActivitySetting.class);
		click(setting, R.id.bt_outlogin);
		answer(setting, AlertDialog.class, true);
		// Logout from settings lands on the login-or-register chooser instead of the guide, and it
		// also ends the server session.
		follow(setting, ActivityLoginRegister.class);
		assertFalse(prefs().getBoolean("isLogin", true));
		assertNull(server.store.session(uuid, ticket));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndLogsOut() throws Exception {
		login(MEMBER, "123456");
		ActivityUpdatePassword up = fromMine(R.id.rl_reset_password, ActivityUpdatePassword.class);
		// A wrong old password is refused first, then a repeat that does not match. The accepted
		// change sends the user to login with "activity" naming this screen, and afterwards the
		// server accepts only the new password.
		type(up, R.id.et_password_old, "111111");
		type(up, R.id.et_password_new, "abcdef");
		type(up, R.id.et_password_else_edit, "abcdef");
		click(up, R.id.bt_commit);
		refused(up, R.string.message_password_not_right);
		type(up, R.id.et_password_old, "123456");
		type(up, R.id.et_password_else_edit, "abcdeg");
		click(up, R.id.bt_commit);
		refused(up, R.string.message_password_not_equal);
		type(up, R.id.et_password_else_edit, "abcdef");
		click(up, R.id.bt_commit);
		assertEquals("ActivityUpdatePassword", follow(up, ActivityLogin.class).getIntent().getStringExtra("activity"));
		assertEquals(1001, api("login", "username", MEMBER, "password", "123456").get("code").getAsInt());
		assertEquals(1000, api("login", "username", MEMBER, "password", "abcdef").get("code").getAsInt());
	}

	@Test
	public void settingsOffersTheNewerVersionAndDownloadsIt() throws Exception {
		login(MEMBER, "123456");
		ActivitySetting setting = fromMine(R.id.rl_setting, ActivitySetting.class);
		assertTrue(text(setting, R.id.tv_version_name).endsWith("1.0"));
		// Confirming the check brings up the 发现新版本 dialog, and confirming that starts the update
		// service.
		click(setting, R.id.rl_update);
		answer(setting, AlertDialog.class, true);
		idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals("发现新版本", shadowOf(setting).peekNextStartedActivity().getStringExtra("title"));
		answer(setting, AlertDialog.class, true);
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(UpdateService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric only records started services, so the test creates the service itself, with
		// external storage marked as mounted.
		Robolectric.buildService(UpdateService.class).create();
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "celsp_update.apk");
		int size = server.store.file("celsp_update.apk").data.length;
		// Done once the file on disk is as long as the server's copy. Then the test expects one
		// notification, one counted download on the server, and an install screen opened on the
		// file's Uri.
		idleUntil(() -> apk.length() == size);
		android.app.NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
		idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals(1, server.data("core").getAsJsonObject("update").get("downloads").getAsInt());
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(apk), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void settingsClearsTheCacheAndSaysAlreadyNewest() throws Exception {
		// Sets the server's newest version to 1.0, matching the app's version label, so the first
		// check reports the app as newest. Setting it to 2 later makes an update available again.
		server.data("core").getAsJsonObject("update").addProperty("highVersion", "1.0");
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
		// 1536 KiB of zeros, which the label shows as 1.5M because 1536 / 1024 = 1.5.
		java.nio.file.Files.write(cached.toPath(), new byte[1536 * 1024]);
		ActivitySetting setting = fromMine(R.id.rl_setting, ActivitySetting.class);
		assertEquals("1.5M", text(setting, R.id.tv_cache_show));
		click(setting, R.id.rl_clear_cache);
		// Declining keeps the file. Confirming deletes it, and the label then reads 0.0M.
		answer(setting, AlertDialog.class, false);
		assertTrue(cached.exists());
		click(setting, R.id.rl_clear_cache);
		answer(setting, AlertDialog.class, true);
		assertFalse(cached.exists());
		assertEquals("0.0M", text(setting, R.id.tv_cache_show));
		click(setting, R.id.rl_update);
		answer(setting, AlertDialog.class, true);
		toast(setting.getString(R.string.message_current_version_status_is_new));
		server.data("core").getAsJsonObject("update").addProperty("highVersion", "2");
		click(setting, R.id.rl_update);
		answer(setting, AlertDialog.class, true);
		idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals("发现新版本", shadowOf(setting).peekNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void aboutPageAndFeedbackFromSettings() throws Exception {
		login(MEMBER, "123456");
		ActivitySetting setting = fromMine(R.id.rl_setting, ActivitySetting.class);
		click(setting, R.id.rl_about);
		ActivityAboutH5 about = follow(setting, ActivityAboutH5.class);
		// The address the about page loaded is fetched directly, and the page must contain 关于我们
		// and v1.0.
		String url = shadowOf((WebView) about.findViewById(R.id.web_content)).getLastLoadedUrl();
		// The \A delimiter makes next() return the whole stream as one token.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("关于我们") && page.contains("v1.0"));
		click(setting, R.id.rl_feedback);
		ActivityFeedback fb = follow(setting, ActivityFeedback.class);
		click(fb, R.id.bt_commit);
		// An empty submit is refused with the content-null message before any text is typed.
		refused(fb, R.string.message_content_null);
		type(fb, R.id.et_edit, "希望增加课程下载功能");
		Thread.sleep(600);
		click(fb, R.id.bt_commit);
		toast(fb.getString(R.string.message_feedback_success));
		// The first stored feedback entry must hold the submitted text.
		assertEquals("希望增加课程下载功能", server.data("account").getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void profileEditSavesANewPhotoAndPosition() throws Exception {
		login(MEMBER, "123456");
		ActivityComplementData data = fromMine(R.id.ll_to_edit_data, ActivityComplementData.class);
		// Waits until the loaded profile shows 总经理 before editing anything.
		idleUntil(() -> "总经理".equals(text(data, R.id.et_position)));
		assertEquals("软件开发", text(data, R.id.tv_toselect_industry));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(data, R.id.civ_head_image);
		// Picking the gallery in the popup starts a pick. It is answered with a content Uri, then
		// the crop that follows is answered with a 40x40 bitmap in the "data" extra.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_changeIcon_gallery).performClick();
		Intent gallery = shadowOf(data).getNextStartedActivity();
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(data).getNextStartedActivity();
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		type(data, R.id.et_position, "董事长");
		click(data, R.id.tv_commit);
		idleUntil(data::isFinishing);
		assertEquals("董事长", prefs().getString("position", ""));
		// The saved photo path lies under /files/ and matches imagePath in the server's user
		// detail.
		assertTrue(prefs().getString("photo", "").contains("/files/"));
		JsonObject detail = api("user_userDetail", "uuid", prefs().getString("uuid", ""), "ticket", prefs().getString("ticket", ""));
		assertEquals("董事长", detail.get("position").getAsString());
		assertEquals(prefs().getString("photo", ""), detail.get("imagePath").getAsString());
	}
}
