package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.server.ApiServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the replacement API server for each test and points the app at it. */
public abstract class AppTestSupport {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("celsp.api_head", server.url());
	}

	@After
	public void stopServer() throws Exception {
		// Taps less than half a second apart are dropped (CommonTimeUtils): keep this test's taps apart from the next one's,
		// and let pictures that were still loading reach the main looper while this test's app is there.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("celsp.api_head");
		server.close();
	}

	/** Runs the main looper until cond holds: AsyncTasks work on real threads. */
	public static void idleUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Waits for from to start an activity, checks its class and starts it. */
	public static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** Logs in through the login screen, as a member does. */
	protected void login(String user, String password) throws Exception {
		prefs().edit().putBoolean("isLogin", false).commit();
		ActivityLogin l = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(l, R.id.et_phonenumber_edit, user);
		type(l, R.id.et_password_edit, password);
		click(l, R.id.bt_login);
		idleUntil(() -> prefs().getBoolean("isLogin", false));
	}

	public static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		assertNotNull(edit);
		edit.setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("celsp", 0);
	}
}
