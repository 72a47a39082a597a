/*
 * Robolectric tests of the learning screens against the ApiServer from AppTestSupport: the learn
 * tab of the main screen, series lists, course details with chapters and comments, the news list
 * and two fragments hosted in a bare FragmentActivity. The static helpers resolve views through
 * the shown fragment on ActivityMain, read adapter sizes without header or footer rows and tap
 * rows by position. Tests page through lists with pull gestures or onLoadMore and cause failures
 * by closing the server, pointing the celsp.api_head property at a bad address or replacing a
 * handler with server.post. They then recover with ApiServer.start on the same port or by
 * registering LearnApi again.
 */
package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.*;

import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.fragment.FragmentLearnBoss;
import com.hq88.celsp.activity.fragment.FragmentLearnOffline;
import com.hq88.celsp.activity.learn.*;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.model.LearnCommemtInfo;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.server.ApiServer;
import com.hq88.server.LearnApi;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LearnTest extends AppTestSupport {


	private ActivityMain learnTab() throws Exception {
		final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main, R.id.tab_course);
		// 6 courses, 1 series and 3 news items are the sizes of the first page the fixture serves
		// for the learn tab.
		idleUntil(() -> count(main, R.id.gv_learn_alltemp) == 6 && count(main, R.id.ls_elite) == 1 && count(main, R.id.ls_news) == 3);
		return main;
	}

	/** On the main screen, the view of the tab shown (the home tab has views with the same ids). */
	static View find(Activity a, int id) {
		// Other activities have no content fragment, so a plain findViewById is used for them.
		return a instanceof ActivityMain ? ((ActivityMain) a).getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(id)
				: a.findViewById(id);
	}

	/**
	 * Returns -1 while the view or its adapter is absent, so idleUntil conditions stay false until
	 * the data is bound. A HeaderViewListAdapter is unwrapped so header and footer rows are not
	 * counted: a list of 5 rows with a footer reports 5, not 6.
	 */
	static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) find(a, id);
		Adapter ad = v == null ? null : v.getAdapter();
		return ad == null ? -1 : (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad).getCount();
	}

	static void tapItem(Activity a, int id, int position) {
		AdapterView<?> v = (AdapterView<?>) find(a, id);
		// The position doubles as the row id; no row view is passed.
		v.performItemClick(null, position, position);
	}

	/**
	 * Sends a DOWN at fromY and an UP at toY 50 ms later with no MOVE between. The tests use fromY
	 * above toY, an upward drag, when scrolled to the end to load more, and the reverse at the top
	 * to reload.
	 */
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
		// The port is kept so the server can be restarted where the app already sends its
		// requests.
		int port = new java.net.URL(server.url()).getPort();
		server.close();
		// Scrolling the content child far past its length puts it at its end, so the pull counts
		// as a pull at the bottom.
		refresh.getChildAt(0).scrollTo(0, 100000);
		pull(refresh, 400, 100);
		idleUntil(() -> main.getString(R.string.can_not_service).equals(ShadowToast.getTextOfLatestToast()));
		server = ApiServer.start(port);
		refresh.getChildAt(0).scrollTo(0, 100000);
		pull(refresh, 400, 100);
		// The second page adds 2 courses, 6 to 8; the next pull finds nothing more, and a pull
		// down from the top reloads only the first page.
		idleUntil(() -> count(main, R.id.gv_learn_alltemp) == 8);
		refresh.getChildAt(0).scrollTo(0, 100000);
		pull(refresh, 400, 100);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		refresh.getChildAt(0).scrollTo(0, 0);
		pull(refresh, 100, 400);
		idleUntil(() -> count(main, R.id.gv_learn_alltemp) == 6);
	}

	@Test
	public void seriesListOpensTheSeriesWithItsCourses() throws Exception {
		final SeriesCoursesActivity list = Robolectric.buildActivity(SeriesCoursesActivity.class).setup().get();
		idleUntil(() -> count(list, R.id.lv_series_course) == 3);
		assertEquals("精选系列", text(list, R.id.tv_title));
		tapItem(list, R.id.lv_series_course, 1);
		final SeriesCoursesDetailsActivity series = follow(list, SeriesCoursesDetailsActivity.class);
		idleUntil(() -> count(series, R.id.lv_fragment_course) == 3);
		assertEquals("企业战略管理", text(series, R.id.tv_title));
		tapItem(series, R.id.lv_fragment_course, 1);
		assertEquals("c002", follow(series, ActivityLearnBossDetail.class).getIntent().getStringExtra("courseUuid"));
	}

	@Test
	public void choosingAChapterPlaysItAndMarksIt() throws Exception {
		ActivityMain main = learnTab();
		tapItem(main, R.id.gv_learn_alltemp, 0);
		final ActivityLearnBossDetail course = follow(main, ActivityLearnBossDetail.class);
		idleUntil(() -> count(course, R.id.lv_activity_boss_item) == 3);
		assertEquals("本课程讲解战略定位的三个问题，结合真实企业案例。", text(course, R.id.txt_learn_boss_datail_explain));
		tapItem(course, R.id.lv_activity_boss_item, 2);
		ListView chapters = (ListView) course.findViewById(R.id.lv_activity_boss_item);
		// Fresh row views are built for rows 2 and 0 to read the selection the adapter now gives
		// each chapter.
		assertTrue(chapters.getAdapter().getView(2, null, chapters).isSelected());
		assertFalse(chapters.getAdapter().getView(0, null, chapters).isSelected());
		VideoView video = (VideoView) course.findViewById(R.id.video_view);
		// The chapter video is served from the server's files path and is started as soon as it is
		// chosen.
		assertEquals(server.url() + "files/chapter.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void newsPagesToTheEndAndOpensTheArticlePage() throws Exception {
		ActivityMain main = learnTab();
		click(main, R.id.tv_news_more);
		final ActivityLearnAllNews news = follow(main, ActivityLearnAllNews.class);
		idleUntil(() -> count(news, R.id.lv_fragment_learen_item) == 5);
		// Port 1 on the loopback address refuses connections, so this load-more fails; the test
		// relies on the app reading this property when it sends each request.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		news.onLoadMore();
		idleUntil(() -> news.getString(R.string.can_not_service).equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("celsp.api_head", server.url());
		news.onLoadMore();
		// The second page raises the list from 5 to 7 articles; a third onLoadMore reports that
		// nothing is left.
		idleUntil(() -> count(news, R.id.lv_fragment_learen_item) == 7);
		news.onLoadMore();
		assertEquals("没有更多课程了", ShadowToast.getTextOfLatestToast());
		tapItem(news, R.id.lv_fragment_learen_item, 0);
		tapItem(news, R.id.lv_fragment_learen_item, 3);
		ActivityLearnDetail article = follow(news, ActivityLearnDetail.class);
		assertEquals("企业家访谈：二次创业", text(article, R.id.tv_title));
		String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The web view loads article_detail for a003, and posting to that url directly must return
		// a page with the article's title.
		assertEquals(server.url() + "api/article_detail.do?articleUuid=a003", url);
		assertTrue(SimpleClient.doPost(url, new ArrayList<NameValuePair>()).contains("企业家访谈：二次创业"));
	}

	/**
	 * Adds the fragment to a plain FragmentActivity and runs the pending transaction at once, so
	 * the fragment's views exist before the first lookup.
	 */
	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	@Test
	public void unjoinedBossCourseListPagesByTotalCountAndOpensACourse() throws Exception {
		FragmentLearnBoss boss = new FragmentLearnBoss();
		final FragmentActivity a = host(boss);
		// The list starts with 6 courses, pages to 8, then stops because the server's total count
		// has been reached.
		idleUntil(() -> count(a, R.id.lv_fragment_learn_boss) == 6);
		boss.onLoadMore();
		idleUntil(() -> count(a, R.id.lv_fragment_learn_boss) == 8);
		boss.onLoadMore();
		assertEquals("没有更多课程了", ShadowToast.getTextOfLatestToast());
		tapItem(a, R.id.lv_fragment_learn_boss, 2);
		assertEquals("c002", follow(a, ActivityLearnBossDetail.class).getIntent().getStringExtra("courseUuid"));
	}

	static TextView footer(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// lv.getAdapter() here is the header-wrapping adapter, so its last position is the footer,
		// a TextView.
		return (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	@Test
	public void unjoinedBossFooterLoadsThePageAgainAfterAnErrorReply() throws Exception {
		final FragmentActivity a = host(new FragmentLearnBoss());
		idleUntil(() -> count(a, R.id.lv_fragment_learn_boss) == 6);
		// Replaces the course list handler with an error reply; after the failure the footer must
		// show its "more" text again so it can be tapped again.
		server.post("course_courseList", r -> ApiServer.err("忙"));
		TextView footer = footer(a, R.id.lv_fragment_learn_boss);
		footer.performClick();
		idleUntil(() -> a.getString(R.string.can_not_service).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(R.string.xlistview_footer_more), footer.getText().toString());
		// Registering LearnApi again puts back the normal handlers.
		new LearnApi().register(server);
		footer.performClick();
		idleUntil(() -> count(a, R.id.lv_fragment_learn_boss) == 8);
	}

	@Test
	public void unjoinedOfflineListShowsTheBannerAndOpensArticles() throws Exception {
		final FragmentActivity a = host(new FragmentLearnOffline());
		idleUntil(() -> count(a, R.id.lv_fragment_learn_offline) == 5);
		assertEquals("2026年中小企业融资环境观察", text(a, R.id.tv_itmm_title));
		a.findViewById(R.id.iv_img).performClick();
		assertEquals("a001", follow(a, ActivityLearnDetail.class).getIntent().getStringExtra("articleUuid"));
		tapItem(a, R.id.lv_fragment_learn_offline, 1);
		tapItem(a, R.id.lv_fragment_learn_offline, 3);
		assertEquals("a002", follow(a, ActivityLearnDetail.class).getIntent().getStringExtra("articleUuid"));
	}

	@Test
	public void unjoinedOfflineFooterPagesOnAfterReturningAndAfterALostServer() throws Exception {
		FragmentLearnOffline off = new FragmentLearnOffline();
		final FragmentActivity a = host(off);
		idleUntil(() -> count(a, R.id.lv_fragment_learn_offline) == 5);
		// Calling onResume while the fragment is already shown checks that paging still continues
		// from where it was.
		off.onResume();
		int port = new java.net.URL(server.url()).getPort();
		server.close();
		TextView footer = footer(a, R.id.lv_fragment_learn_offline);
		footer.performClick();
		idleUntil(() -> a.getString(R.string.can_not_service).equals(ShadowToast.getTextOfLatestToast()));
		server = ApiServer.start(port);
		// The banner endpoint now returns HTML instead of JSON, yet the footer load must still add
		// the next two articles, 5 to 7.
		server.post("article_carousellist", r -> "<html>忙</html>");
		footer.performClick();
		idleUntil(() -> count(a, R.id.lv_fragment_learn_offline) == 7);
	}

	@Test
	public void unjoinedOfflineListShowsArticlesWhenTheBannerFailsOrIsEmpty() throws Exception {
		// First the banner request fails, then the banner is empty after the carousel field is
		// removed from every article; both times the list must still show 5 articles.
		server.post("article_carousellist", r -> ApiServer.err("忙"));
		final FragmentActivity a = host(new FragmentLearnOffline());
		idleUntil(() -> count(a, R.id.lv_fragment_learn_offline) == 5);
		for (JsonElement e : server.data("learn").getAsJsonArray("articles")) e.getAsJsonObject().remove("carousel");
		new LearnApi().register(server);
		final FragmentActivity b = host(new FragmentLearnOffline());
		idleUntil(() -> count(b, R.id.lv_fragment_learn_offline) == 5);
	}

	/**
	 * Opens the first course from the learn tab, waits for its 3 chapters and switches to the
	 * comment tab.
	 */
	private ActivityLearnBossDetail firstCourse() throws Exception {
		ActivityMain main = learnTab();
		tapItem(main, R.id.gv_learn_alltemp, 0);
		final ActivityLearnBossDetail course = follow(main, ActivityLearnBossDetail.class);
		idleUntil(() -> count(course, R.id.lv_activity_boss_item) == 3);
		click(course, R.id.tv_tab_comment);
		return course;
	}

	@Test
	public void memberCommentsOnACourseAndPagesItsComments() throws Exception {
		login("13800000001", "123456");
		final ActivityLearnBossDetail course = firstCourse();
		// 10 comments are the first page of 11, and 2 members watched the course.
		idleUntil(() -> count(course, R.id.id_stickynavlayout_innerscrollview) == 10 && count(course, R.id.member_list) == 2);
		assertEquals("最新评论(11)", text(course, R.id.tv_comment_count));
		assertEquals("最近观看(2)", text(course, R.id.tv_watch_count));
		// With no text the send is refused by a toast before any request is sent.
		click(course, R.id.iv_send_comment);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(course, R.id.et_detail_comment, "讲得很透彻");
		click(course, R.id.iv_send_comment);
		// The header count rising from 11 to 12 shows the comment was accepted; the input box is
		// then cleared.
		idleUntil(() -> "最新评论(12)".equals(text(course, R.id.tv_comment_count)));
		ListView list = (ListView) course.findViewById(R.id.id_stickynavlayout_innerscrollview);
		assertEquals("讲得很透彻", ((LearnCommemtInfo) list.getItemAtPosition(2)).getContent());
		assertEquals("", text(course, R.id.et_detail_comment));
		// The comment tab is the second fragment of the detail screen and handles load-more
		// itself.
		XListView.IXListViewListener comments = (XListView.IXListViewListener) course.getSupportFragmentManager().getFragments().get(1);
		// The extra x/ path makes the server reply with its "no such path" message, which the app
		// shows as a toast.
		System.setProperty("celsp.api_head", server.url() + "x/");
		comments.onLoadMore();
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("no such path"));
		System.setProperty("celsp.api_head", server.url());
		comments.onLoadMore();
		// After the base is restored, load-more brings the list to all 12 comments.
		idleUntil(() -> count(course, R.id.id_stickynavlayout_innerscrollview) == 12);
		click(course, R.id.comment_image);
		WatchMemberActivity viewers = follow(course, WatchMemberActivity.class);
		// The tag extra tells the viewers screen which screen opened it.
		assertEquals("FragementLearnBossDetailComment", viewers.getIntent().getStringExtra("tag"));
	}

	@Test
	public void visitorIsSentToLoginInsteadOfCommenting() throws Exception {
		ActivityLearnBossDetail course = firstCourse();
		type(course, R.id.et_detail_comment, "你好");
		click(course, R.id.iv_send_comment);
		// A visitor who tries to send a comment is sent to the login screen instead.
		follow(course, ActivityLogin.class);
	}

	@Test
	public void staleTicketLogsInAgainAndLoadsTheCourse() throws Exception {
		login("13800000001", "123456");
		prefs().edit().putString("ticket", "stale").commit();
		firstCourse();
		// Loading the course with a stale ticket must replace it with the ticket from a new login.
		assertFalse("stale".equals(prefs().getString("ticket", "stale")));
	}

	@Test
	public void viewersLeftBeforeTheyLoadDoNotCrash() throws Exception {
		ArrayList<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is queued in held instead of being run, so the screen can be destroyed
		// before its request runs.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Intent i = new Intent().putExtra("courseUuid", "c001").putExtra("tag", "FragementLearnBossDetailComment");
		final WatchMemberActivity viewers = Robolectric.buildActivity(WatchMemberActivity.class, i).setup().destroy().get();
		// The first queued task is the viewers request; running it after destroy must not crash
		// and must still bind both viewers.
		held.get(0).run();
		idleUntil(() -> count(viewers, R.id.lv_watch_member) == 2);
	}

	@Test
	public void seriesInfoTakesTheFirstCommentAndListsItsViewers() throws Exception {
		login("13800000001", "123456");
		ActivityMain main = learnTab();
		tapItem(main, R.id.ls_elite, 0);
		final SeriesCoursesDetailsActivity series = follow(main, SeriesCoursesDetailsActivity.class);
		// This series starts with no comments and 2 viewers, so line_show and line_comment are
		// both visible.
		idleUntil(() -> count(series, R.id.comment_list) == 0 && count(series, R.id.member_list) == 2);
		assertEquals("最近观看(2)", text(series, R.id.watcher_num));
		assertEquals(View.VISIBLE, series.findViewById(R.id.line_show).getVisibility());
		assertEquals(View.VISIBLE, series.findViewById(R.id.line_comment).getVisibility());
		type(series, R.id.et_detail_comment, "系列很实用");
		click(series, R.id.iv_send_comment);
		idleUntil(() -> count(series, R.id.comment_list) == 1);
		assertEquals("最新评论(1)", text(series, R.id.comment_num));
		// After the first comment, the list holds 1 comment, the header reads 1 and line_show is
		// hidden.
		assertEquals(View.GONE, series.findViewById(R.id.line_show).getVisibility());
		click(series, R.id.comment_image);
		final WatchMemberActivity viewers = follow(series, WatchMemberActivity.class);
		idleUntil(() -> count(viewers, R.id.lv_watch_member) == 2);
		tapItem(viewers, R.id.lv_watch_member, 1);
		// Row 1 of the viewers is the member whose uuid ends in 1.
		assertEquals("u0000000000000000000000000000001", follow(viewers, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
	}
}
