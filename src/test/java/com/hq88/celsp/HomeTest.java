package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.welfare.MyWelfareActivity;
import com.hq88.server.CoreApi;
import com.hq88.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	/** Member 1 logged in as ActivityLogin leaves it, then the main screen. */
	private ActivityMain main() {
		JsonObject u = CoreApi.signIn(server.store, server.store.userByName("13800000001"));
		prefs().edit().putString("username", "13800000001").putString("password", "123456")
				.putString("uuid", Store.s(u, "uuid")).putString("ticket", Store.s(u, "ticket"))
				.putString("photo", Store.s(u, "imagePath")).putBoolean("isLogin", true).commit();
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	@Test
	public void tabsShowTheirScreenAndTheBarStartsTheScreensOfTheTab() throws Exception {
		ActivityMain main = main();
		click(main, R.id.tab_welfare);
		assertTrue(main.findViewById(R.id.tab_welfare).isSelected());
		assertTrue(shown(main, R.id.tv_main_my_welfare));
		click(main, R.id.tv_main_my_welfare);
		next(main, MyWelfareActivity.class);
	}
}
