package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.learn.ActivityLearnAllNews;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.activity.learn.SeriesCoursesActivity;
import com.hq88.celsp.activity.learn.SeriesCoursesDetailsActivity;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearnTest extends AppTestSupport {

	/** Logs in at the server and stores the session as ActivityLogin does. */
	private void login(String user, String password) throws Exception {
		UserRegister r = JsonUtil.parseUserRegisterJson(SimpleClient.doPost(server.url() + "api/login.do", Arrays.<NameValuePair>asList(
				new BasicNameValuePair("username", user), new BasicNameValuePair("password", password))));
		prefs().edit().putString("username", user).putString("password", password).putString("uuid", r.getUuid())
				.putString("ticket", r.getTicket()).putBoolean("isLogin", true).commit();
		AppCelsp.getInstance().setTourist(false);
	}

	private ActivityMain learnTab() throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main, R.id.tab_course);
		idleUntil(() -> count(main, R.id.gv_learn_alltemp) == 6 && count(main, R.id.ls_elite) == 1 && count(main, R.id.ls_news) == 3);
		return main;
	}

	static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v == null || v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	static void tapItem(Activity a, int id, int position) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		v.performItemClick(null, position, position);
	}

	static void pull(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void learnTabShowsSeriesNewsAndCoursesAndOpensEach() throws Exception {
		ActivityMain main = learnTab();
		tapItem(main, R.id.ls_elite, 0);
		assertEquals("s001", follow(main, SeriesCoursesDetailsActivity.class).getIntent().getStringExtra("seriesUuid"));
		tapItem(main, R.id.ls_news, 1);
		assertEquals("a002", follow(main, ActivityLearnDetail.class).getIntent().getStringExtra("articleUuid"));
		tapItem(main, R.id.gv_learn_alltemp, 2);
		ActivityLearnBossDetail course = follow(main, ActivityLearnBossDetail.class);
		assertEquals("c003", course.getIntent().getStringExtra("courseUuid"));
		assertEquals("组织与战略的匹配", text(course, R.id.tv_title));
		click(main, R.id.tv_jinxuan_more);
		follow(main, SeriesCoursesActivity.class);
		click(main, R.id.tv_news_more);
		follow(main, ActivityLearnAllNews.class);
	}

	@Test
	public void learnTabPagesUpToTheLastPageAndReloadsOnPullDown() throws Exception {
		final ActivityMain main = learnTab();
		ViewGroup refresh = (ViewGroup) main.findViewById(R.id.refresh_view);
		refresh.getChildAt(0).scrollTo(0, 100000);
		pull(refresh, 400, 100);
		idleUntil(() -> count(main, R.id.gv_learn_alltemp) == 8);
		refresh.getChildAt(0).scrollTo(0, 100000);
		pull(refresh, 400, 100);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		refresh.getChildAt(0).scrollTo(0, 0);
		pull(refresh, 100, 400);
		idleUntil(() -> count(main, R.id.gv_learn_alltemp) == 6);
	}
}
