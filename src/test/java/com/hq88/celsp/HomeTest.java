/*
 * Robolectric tests that drive the main screen against the test API server provided by
 * AccountTestSupport. Each test logs a member in (or blanks the session), builds ActivityMain,
 * idles the main looper until server data is bound, then clicks views and checks which activity
 * each click started and with which extras. The helpers chain: main logs in and builds the screen,
 * loadedHome also waits for the course grid, and next polls for the started intent and checks its
 * class. The push tests broadcast a notification-opened intent to the application instead and read
 * the activities it started.
 */
package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.capital.CapitalActivity;
import com.hq88.celsp.activity.capital.CapitalDetailImpWebActivity;
import com.hq88.celsp.activity.contacts.MyContactsActivity;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.activity.learn.SeriesCoursesDetailsActivity;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.activity.mine.ActivityMineNewMessage;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.welfare.LinkWelfareActivity;
import com.hq88.celsp.activity.welfare.MyWelfareActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.model.Advertisement;
import com.hq88.celsp.web.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AccountTestSupport {

	/** Member 1 logged in through ActivityLogin (with the given stale ticket, if any), then the main screen. */
	private ActivityMain main(String ticket) throws Exception {
		login("13800000001", "123456");
		// Writing the ticket after login replaces the one login stored, so the screen starts with
		// a session the server does not know; null keeps the fresh session.
		if (ticket != null) {
			prefs().edit().putString("ticket", ticket).commit();
		}
		// setup() runs create, start and resume, so the screen's first requests are sent from
		// here.
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	/**
	 * The course grid gets its adapter only once the home data has arrived, so waiting on it lets
	 * later assertions read every home list without polling again.
	 */
	private ActivityMain loadedHome(String ticket) throws Exception {
		ActivityMain main = main(ticket);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_learn_alltemp);
		idleUntil(() -> grid.getAdapter() != null);
		return main;
	}

	/**
	 * The one-element array lets the lambda keep the intent it polled. Each getNextStartedActivity
	 * call removes an intent, so the loop stops at the first non-null one and returns it for extra
	 * checks.
	 */
	private static Intent next(Activity a, Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static boolean shown(Activity a, int id) {
		// isShown is true only when the view and all its ancestors are visible, so it tells
		// whether a tab's bar content is actually on screen.
		return a.findViewById(id).isShown();
	}

	@Test
	public void tabsShowTheirScreenAndTheBarStartsTheScreensOfTheTab() throws Exception {
		ActivityMain main = main(null);
		assertTrue(main.findViewById(R.id.tab_home).isSelected());
		// Every click that starts a screen is followed by next(), which consumes that intent, so
		// the following check sees only what the next click starts.
		click(main, R.id.iv_main_head);
		next(main, ActivityMine.class);
		click(main, R.id.tab_welfare);
		assertTrue(main.findViewById(R.id.tab_welfare).isSelected() && !shown(main, R.id.ll_main_bar));
		click(main, R.id.tv_my_welfare);
		next(main, MyWelfareActivity.class);
		click(main, R.id.tab_business);
		assertTrue(!shown(main, R.id.tv_my_welfare) && shown(main, R.id.tv_main_publish));
		click(main, R.id.tv_main_publish);
		next(main, com.hq88.celsp.activity.bussiness.ActivityDialogPublish.class);
		click(main, R.id.tab_contacts);
		assertTrue(!shown(main, R.id.tv_main_publish) && shown(main, R.id.tv_main_my_contacts));
		click(main, R.id.tv_main_my_contacts);
		next(main, MyContactsActivity.class);
		click(main, R.id.tv_main_new_message);
		next(main, ActivityMineNewMessage.class);
		click(main, R.id.tab_service);
		assertTrue(!shown(main, R.id.ll_main_bar));
	}

	@Test
	public void homeShowsTheServersDataAndItsLinksSwitchTabs() throws Exception {
		ActivityMain main = loadedHome(null);
		// Both the course grid and the welfare list hold the four items the server returns for the
		// home page.
		assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.gv_learn_alltemp)).getAdapter().getCount());
		assertEquals(4, ((AdapterView<?>) main.findViewById(R.id.lv_fragment_welfare)).getAdapter().getCount());
		assertEquals("第十二期企业家资本路演", ((TextView) main.findViewById(R.id.tv_capital_title)).getText().toString());
		assertEquals("第12期", ((TextView) main.findViewById(R.id.tv_capital_period)).getText().toString());
		// Each home link selects its tab; tab_home is clicked between links to come back to the
		// home page.
		click(main, R.id.tv_course);
		assertTrue(main.findViewById(R.id.tab_course).isSelected());
		click(main, R.id.tab_home);
		click(main, R.id.tv_contacts);
		assertTrue(main.findViewById(R.id.tab_contacts).isSelected());
		click(main, R.id.tab_home);
		click(main, R.id.tv_welfare);
		assertTrue(main.findViewById(R.id.tab_welfare).isSelected());
	}

	@Test
	public void homeTapsOpenTheCourseTheMemberAndTheRoadShow() throws Exception {
		ActivityMain main = loadedHome(null);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_learn_alltemp);
		// A null view is enough for performItemClick; position 0 is the first course of the
		// fixture, c001.
		grid.performItemClick(null, 0, 0);
		assertEquals("c001", next(main, ActivityLearnBossDetail.class).getStringExtra("courseUuid"));
		AdapterView<?> contacts = (AdapterView<?>) main.findViewById(R.id.contacts_list);
		contacts.performItemClick(null, 0, 0);
		assertEquals("u0000000000000000000000000000002", next(main, ActivityMyPage.class).getStringExtra("objectiveUuid"));
		click(main, R.id.capital_line);
		Intent capital = next(main, CapitalDetailImpWebActivity.class);
		assertEquals(server.url() + "api/capital_livePre.do?capitalUuid=c01", capital.getStringExtra("url"));
		// The capital screen gets the session as a form body built from the stored ticket and
		// uuid, e.g. "ticket=t1&uuid=u1" in the push test below.
		assertEquals("ticket=" + prefs().getString("ticket", "") + "&uuid=" + prefs().getString("uuid", ""), capital.getStringExtra("postData"));
		assertNotNull(capital.getSerializableExtra("capitalItem"));
		click(main, R.id.tv_capital);
		next(main, CapitalActivity.class);
	}

	@Test
	public void staleTicketLogsInAgain() throws Exception {
		main("stale");
		// Passes once the server holds a session for the uuid and ticket now in prefs, which means
		// the app replaced "stale" with a ticket the server issued.
		idleUntil(() -> server.store.session(prefs().getString("uuid", ""), prefs().getString("ticket", "")) != null);
	}

	@Test
	public void visitorGetsTheHomePageToo() throws Exception {
		// With blank uuid and ticket the app runs as a visitor, and the home page must still load.
		prefs().edit().putString("uuid", "").putString("ticket", "").commit();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		AdapterView<?> contacts = (AdapterView<?>) main.findViewById(R.id.contacts_list);
		idleUntil(() -> contacts.getAdapter() != null);
		// The contacts list shows one row for each user in the server's store.
		assertEquals(server.store.users().size(), contacts.getAdapter().getCount());
	}

	@Test
	public void bannerAdvancesAndRoutesEachTypeToItsScreen() throws Exception {
		ActivityMain main = loadedHome(null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// The pager reaching page 1 without any input shows that the banner advances by itself.
		idleUntil(() -> pager.getCurrentItem() == 1);
		// Parallel arrays indexed by type minus one: the screen, the extra key and its value for
		// each banner type. For i = 3, type 4 opens CapitalDetailImpWebActivity with capitalUuid
		// c01.
		Class<?>[] screens = { ActivityLearnDetail.class, ActivityLearnBossDetail.class, SeriesCoursesDetailsActivity.class,
				CapitalDetailImpWebActivity.class, WelfareDetailsActivity.class, WebViewActivity.class };
		String[] keys = { "articleUuid", "courseUuid", "seriesUuid", "capitalUuid", "welfareUuid", "url" };
		String[] values = { "a001", "c001", "s001", "c01", "w01", server.url() + "api/home_page.do?id=c6" };
		Intent intent = null;
		for (int i = 0; i < screens.length; i++) {
			pager.setCurrentItem(i, false);
			// setCurrentItem without smooth scroll only schedules layout; idling lets the pager
			// attach the pages near the new position.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// A ViewPager keeps only pages near the current one as children, so the loop reads
			// each child's Advertisement tag and clicks only the page whose type matches.
			for (int c = 0; c < pager.getChildCount(); c++) {
				View page = pager.getChildAt(c);
				if (((Advertisement) page.getTag()).getType() == i + 1) {
					page.performClick();
				}
			}
			intent = next(main, screens[i]);
			assertEquals(values[i], intent.getStringExtra(keys[i]));
		}
		// intent now holds the last banner's, type 6, so the web screen is started with it to
		// check it loads that url, then the url is fetched directly to check the server serves the
		// page.
		WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
		assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		try (Scanner page = new Scanner(new URL(intent.getStringExtra("url")).openStream(), "UTF-8")) {
			// The "\\A" delimiter matches only at input start, so next() returns the whole
			// response as one token.
			assertTrue(page.useDelimiter("\\A").next().contains("平台年度峰会报名开启"));
		}
	}

	/**
	 * Builds the notification-opened broadcast limited to the app's package, with a JSON extra
	 * whose data part is inserted raw, unquoted. After idling it asserts that the type's screen
	 * and ActivityMain were both started, reading the type's screen first, and returns the type's
	 * intent.
	 */
	private Intent push(String type, String data, Class<?> expected) throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"data\":" + data + "}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertEquals(ActivityMain.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		return next;
	}

	@Test
	public void pushOpensTheMainScreenThenTheScreenOfItsType() throws Exception {
		// With uuid u1 and ticket t1, the capital postData below must read "ticket=t1&uuid=u1".
		prefs().edit().putString("uuid", "u1").putString("ticket", "t1").commit();
		assertEquals("http://x.example/a", push("1", "{\"gotoUrl\":\"http://x.example/a\"}", ActivityLearnDetail.class).getStringExtra("gotoUrl"));
		// When gotoUrl is blank, type 1 passes the article uuid as articleUuid instead of the url.
		assertEquals("a001", push("1", "{\"gotoUrl\":\"\",\"uuid\":\"a001\"}", ActivityLearnDetail.class).getStringExtra("articleUuid"));
		assertEquals("c001", push("2", "{\"courseUuid\":\"c001\"}", ActivityLearnBossDetail.class).getStringExtra("courseUuid"));
		assertEquals("s001", push("3", "{\"seriesUuid\":\"s001\"}", SeriesCoursesDetailsActivity.class).getStringExtra("seriesUuid"));
		Intent capital = push("4", "{\"capitalUuid\":\"c01\"}", CapitalDetailImpWebActivity.class);
		assertEquals(server.url() + "api/capital_livePre.do?capitalUuid=c01", capital.getStringExtra("url"));
		assertEquals("ticket=t1&uuid=u1", capital.getStringExtra("postData"));
		// Type 5 picks its screen from identifying: 1 for the details, 2 for the special card, 3
		// for the link welfare.
		push("5", "{\"uuid\":\"w01\",\"identifying\":\"1\"}", WelfareDetailsActivity.class);
		push("5", "{\"uuid\":\"w03\",\"identifying\":\"2\"}", SpecialCardWelfareActivity.class);
		assertEquals("w04", push("5", "{\"uuid\":\"w04\",\"identifying\":\"3\"}", LinkWelfareActivity.class).getStringExtra("welfareUuid"));
		assertEquals("http://x.example/p", push("6", "{\"link\":\"http://x.example/p\"}", WebViewActivity.class).getStringExtra("url"));
	}
}
