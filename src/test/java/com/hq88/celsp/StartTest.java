/*
 * Covers entry into the app: the guide screen, the login-or-visitor chooser and the login form.
 * Each test checks which screen starts next and what lands in preferences and in the AppCelsp
 * singleton. The login tests reach the form through openLogin, so they also cover the guide and
 * chooser buttons that lead there.
 */
package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.other.ActivityGuideView;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.activity.other.ActivityLoginRegister;
import com.hq88.celsp.app.AppCelsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

	/**
	 * Walks from the guide to the chooser to the login form, each click's started screen taken as
	 * the next one, typed as the expected class.
	 */
	private ActivityLogin openLogin() throws Exception {
		ActivityGuideView guide = Robolectric.buildActivity(ActivityGuideView.class).setup().get();
		click(guide, R.id.bt_guide_enter);
		ActivityLoginRegister chooser = follow(guide, ActivityLoginRegister.class);
		click(chooser, R.id.bt_other_login);
		return follow(chooser, ActivityLogin.class);
	}

	@Test
	public void memberLogsInFromTheLauncherAndReachesTheMainScreen() throws Exception {
		ActivityLogin login = openLogin();
		type(login, R.id.et_phonenumber_edit, "13800000001");
		type(login, R.id.et_password_edit, "123456");
		click(login, R.id.bt_login);
		ActivityMain main = follow(login, ActivityMain.class);
		// A member login opens the main screen with activity set to vip, stores the login flag and
		// real name, leaves tourist mode off and sets publishing power to 1.
		assertEquals("vip", main.getIntent().getStringExtra("activity"));
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals("张伟", prefs().getString("truename", ""));
		assertFalse(AppCelsp.getInstance().isTourist());
		assertEquals(1, AppCelsp.getInstance().getPublishPower());
	}

	@Test
	public void loggedInMemberGoesStraightToTheMainScreen() {
		// With isLogin already stored, the guide screen skips itself: it starts the main screen
		// and finishes at once.
		prefs().edit().putBoolean("isLogin", true).commit();
		ActivityGuideView guide = Robolectric.buildActivity(ActivityGuideView.class).setup().get();
		assertEquals(ActivityMain.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		ActivityLogin login = openLogin();
		type(login, R.id.et_phonenumber_edit, "13800000001");
		type(login, R.id.et_password_edit, "999999");
		click(login, R.id.bt_login);
		// The toast text is a CharSequence; String.valueOf turns it into a String (or "null"
		// before any toast) so equals can match the server's message.
		idleUntil(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// A rejected login starts no screen and leaves the login flag unset.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs().getBoolean("isLogin", false));
	}

	@Test
	public void loginFormRefusesBadInputBeforeAnyRequest() throws Exception {
		ActivityLogin login = openLogin();
		// An empty phone number is refused first; then 12345, five characters, is refused for
		// length, while the six-character 123456 logs in elsewhere.
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.message_phone_number_donot_input), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phonenumber_edit, "13800000001");
		type(login, R.id.et_password_edit, "12345");
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.message_password_length_less), ShadowToast.getTextOfLatestToast());
		// Neither refusal showed any dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void visitorReachesTheMainScreenAsTourist() throws Exception {
		ActivityLoginRegister chooser = Robolectric.buildActivity(ActivityLoginRegister.class).setup().get();
		click(chooser, R.id.tv_other_enter);
		ActivityMain main = follow(chooser, ActivityMain.class);
		assertEquals("tourist", main.getIntent().getStringExtra("activity"));
		assertTrue(AppCelsp.getInstance().isTourist());
		// The default x lets this pass only when uuid was stored as an empty string, not merely
		// left unset.
		assertEquals("", prefs().getString("uuid", "x"));
	}
}
