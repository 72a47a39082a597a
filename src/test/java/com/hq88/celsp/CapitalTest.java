/*
 * Robolectric tests for the capital screens: the road show list and its paging, the web and native
 * capital details, the road show and investment forms, the member's own applications and the live
 * play page. The Web shadow replaces three WebView methods: postUrl is recorded instead of loaded,
 * and pauseTimers and resumeTimers only set a flag. This lets posted send a page's recorded POST
 * to the test server and check what comes back, and lets tests check that the session ticket
 * travels in the body and not in the URL. The other helpers count list rows without header and
 * footer views, click rows and read what the server stored under "capital". Tests that use
 * member-only features log in first.
 */
package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hq88.celsp.activity.capital.ActivityCapitalPopDetail;
import com.hq88.celsp.activity.capital.CapitalActivity;
import com.hq88.celsp.activity.capital.CapitalDetailImpWebActivity;
import com.hq88.celsp.activity.capital.CapitalDetailsActivity_s;
import com.hq88.celsp.activity.capital.CapitalPlayActivity;
import com.hq88.celsp.activity.capital.InvestmentActivity;
import com.hq88.celsp.activity.capital.RoadShowActivity;
import com.hq88.celsp.activity.capital.SelectProjectActivity;
import com.hq88.celsp.activity.fragment.FragmentCapital;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.activity.mine.ActivityMyApply;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterCapitalMember;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.hq88.celsp.web.WebViewActivity;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CapitalTest.Web.class)
public class CapitalTest extends AccountTestSupport {
	/**
	 * Member uuid that the tests expect as the objectiveUuid extra when a member row or a
	 * project's expert is opened.
	 */
	private static final String U1 = "u0000000000000000000000000000001";

	/** Also keeps what a WebView posts and whether its timers are paused. */
	@Implements(WebView.class)
	public static class Web extends ShadowWebView {
		/**
		 * Hold the URL and body of the last postUrl call on this WebView, and stay null until the
		 * first call.
		 */
		String postUrl, postData;
		/**
		 * The play page test checks that this is false after an activity pause and resume.
		 */
		boolean timersPaused;

		/**
		 * Only records the call and loads nothing, so the page content is fetched later through
		 * post.
		 */
		@Implementation
		protected void postUrl(String url, byte[] data) {
			postUrl = url;
			// Decodes with the platform default charset, while post encodes the body again as
			// UTF-8.
			postData = new String(data);
		}

		@Implementation
		protected void pauseTimers() {
			timersPaused = true;
		}

		@Implementation
		protected void resumeTimers() {
			timersPaused = false;
		}
	}

	/** Checks that WebView id of a posted to a URL without the ticket, and fetches that page with the same post. */
	private static String posted(Activity a, int id) throws Exception {
		// Shadow.extract returns the Web shadow because the class-level Config installs it for
		// every WebView.
		Web web = Shadow.extract(a.findViewById(id));
		// Uses the URL as the failure message so a failing run shows the whole URL.
		assertFalse(web.postUrl, web.postUrl.contains("ticket"));
		return post(web.postUrl, web.postData);
	}

	/**
	 * Requests url with body as the request body and returns the whole response text.
	 */
	private static String post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Asking for output makes HttpURLConnection send a POST instead of a GET.
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole stream a single token, so next() returns the full
			// body; an empty body makes next() throw.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Taps 加载更多 under list id while the server can't be reached, waits for the failure and taps it again. */
	private void failedLoadMore(Activity a, int id) throws Exception {
		// The footer is the adapter's last item, so getView on count-1 returns the load-more
		// TextView that the user taps.
		ListView l = (ListView) a.findViewById(id);
		TextView more = (TextView) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		// The first tap goes to a down/ path under the test server instead of the API root.
		System.setProperty("celsp.api_head", server.url() + "down/");
		more.performClick();
		// The footer text returns to the load-more string once that request has ended, so the
		// second tap does not overlap the first.
		idleUntil(() -> a.getString(R.string.xlistview_footer_more).equals(more.getText().toString()));
		// Restores the real API root before the retry; callers then wait for exactly one more row,
		// for example 4 going to 5.
		System.setProperty("celsp.api_head", server.url());
		more.performClick();
	}

	/**
	 * GET counterpart of post, and it reads the whole body the same way.
	 */
	private static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/**
	 * Fetches the page last given to loadUrl on that WebView; posted pages are read through posted
	 * instead.
	 */
	private static String page(Activity a, int id) throws Exception {
		return get(shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl());
	}

	/**
	 * Returns -1 while the list or its adapter does not exist yet, so an idleUntil condition keeps
	 * polling instead of throwing.
	 */
	private static int rows(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		// For example, an adapter count of 6 with one header and one footer gives 4 data rows.
		return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * position is the adapter position that performItemClick passes on, so it counts header views
	 * too.
	 */
	private static void row(Activity a, int id, int position) {
		((ListView) a.findViewById(id)).performItemClick(null, position, 0);
	}

	/**
	 * Reads element i of the named array in the server's "capital" data as a string, and throws if
	 * the array, element or key is absent.
	 */
	private String stored(String list, int i, String key) {
		return server.data("capital").getAsJsonArray(list).get(i).getAsJsonObject().get(key).getAsString();
	}

	/**
	 * Opens the list, waits for its first page of 4 capitals and follows the clicked row into the
	 * web detail.
	 */
	private CapitalDetailImpWebActivity openCapital(int position) throws Exception {
		CapitalActivity list = open(CapitalActivity.class);
		idleUntil(() -> rows(list, R.id.lv_capital) == 4);
		row(list, R.id.lv_capital, position);
		return follow(list, CapitalDetailImpWebActivity.class);
	}

	/**
	 * The enroll button shows the expected text only after the detail has loaded and its status is
	 * applied, so waiting on it gives a fully loaded screen.
	 */
	private CapitalDetailsActivity_s nativeDetail(String capitalUuid, String button) throws Exception {
		CapitalDetailsActivity_s d = open(CapitalDetailsActivity_s.class, "capitalUuid", capitalUuid);
		idleUntil(() -> button.equals(text(d, R.id.btn_enroll_ok)));
		return d;
	}

	@Test
	public void roadShowListPagesToTheEndSendsAVisitorToLoginAndOpensTheCapitalPage() throws Exception {
		CapitalActivity list = open(CapitalActivity.class);
		idleUntil(() -> rows(list, R.id.lv_capital) == 4);
		// With the first page of 4 shown, a failed load-more followed by a retry must bring in the
		// single fifth capital, neither skipped nor doubled.
		failedLoadMore(list, R.id.lv_capital);
		idleUntil(() -> rows(list, R.id.lv_capital) == 5);
		// A further load-more past the last page gives the no-more toast instead of a request.
		list.onLoadMore();
		toast(list.getString(R.string.message_no_more));
		// No one is logged in here, so the road show button leads to the login screen.
		click(list, R.id.road_show);
		assertEquals(ActivityLogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Row 1 is capital c01, whose web page is posted and not loaded.
		row(list, R.id.lv_capital, 1);
		CapitalDetailImpWebActivity detail = follow(list, CapitalDetailImpWebActivity.class);
		assertEquals("第十二期企业家资本路演", text(detail, R.id.tv_title));
		String url = ((Web) Shadow.extract(detail.findViewById(R.id.wv_capital_page))).postUrl;
		// The capital uuid travels in the URL query; posted then checks that the ticket is absent
		// from the URL and fetches the page with the body.
		assertTrue(url, url.startsWith(server.url() + "api/capital_livePre.do?") && url.contains("capitalUuid=c01"));
		assertTrue(posted(detail, R.id.wv_capital_page).contains("上海市浦东新区世纪大道88号"));
	}

	@Test
	public void roadShowPageKeepsTheTicketOutOfItsUrlAndShowsTheMembersStatus() throws Exception {
		login("13800000001", "123456");
		// Registers the member for c01 straight through the API with the stored uuid and ticket,
		// so the page must show the registered state.
		api("registration_ok", "uuid", prefs().getString("uuid", ""), "ticket", prefs().getString("ticket", ""), "capitalUuid", "c01");
		assertTrue(posted(openCapital(1), R.id.wv_capital_page).contains("第12期 已报名"));
	}

	@Test
	public void roadShowApplicationRefusesABadPhoneAndIsStored() throws Exception {
		login("13800000001", "123456");
		CapitalActivity list = open(CapitalActivity.class);
		click(list, R.id.road_show);
		RoadShowActivity form = follow(list, RoadShowActivity.class);
		type(form, R.id.put_project_name, "智慧农业平台");
		click(form, R.id.line_project_type);
		// The project type dialog's second line selects 项目融资, which the server stores as type "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.line_second).performClick();
		assertEquals("项目融资", text(form, R.id.project_type));
		type(form, R.id.put_project_introduces, "农业物联网");
		// A phone number with letters is refused with a toast before anything is submitted.
		type(form, R.id.put_project_phone, "12ab");
		click(form, R.id.btn_submission);
		toast("请填写正确联系电话");
		type(form, R.id.put_project_phone, "13900001111");
		click(form, R.id.btn_submission);
		// The confirmation dialog with sureDelete appears only after the server has answered the
		// valid submission.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete) != null);
		// Checks the stored record: the project name and type "1" for the second option.
		assertEquals("智慧农业平台 1", stored("roadShows", 0, "name") + " " + stored("roadShows", 0, "type"));
		// Confirming the dialog finishes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void capitalDetailShowsIntroductionProjectsInstitutionsAndMembers() throws Exception {
		CapitalDetailImpWebActivity detail = openCapital(2);
		// Waits for the single project row, because the title, institutions and introduction come
		// from the same load.
		idleUntil(() -> rows(detail, R.id.project_listview) == 1);
		assertEquals("第十一期医疗健康专场路演", text(detail, R.id.tv_capital_details_title));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gridiew_institutions)).getAdapter().getCount());
		assertTrue(page(detail, R.id.web_view).contains("家用心电监测仪"));
		// Switches to the members tab, whose list is loaded only when the tab is clicked.
		click(detail, R.id.tv_capital_member);
		idleUntil(() -> rows(detail, R.id.lv_fragment_learn_offline) == 1);
		// Position 1 is the first member row after the list's header.
		row(detail, R.id.lv_fragment_learn_offline, 1);
		assertEquals(U1, follow(detail, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
	}

	@Test
	public void memberListGetsThePageAFailedLoadMoreMissedAndShowsAMemberWithoutPhoto() throws Exception {
		// Adds ten copies of the first registration so that the member list spans more than one
		// page of 10.
		JsonArray registrations = server.data("capital").getAsJsonArray("registrations");
		for (int i = 0; i < 10; i++) registrations.add(registrations.get(0));
		CapitalDetailImpWebActivity detail = openCapital(2);
		click(detail, R.id.tv_capital_member);
		idleUntil(() -> rows(detail, R.id.lv_fragment_learn_offline) == 10);
		// After the first page of 10, a failed load-more and its retry must yield exactly the 11th
		// member.
		failedLoadMore(detail, R.id.lv_fragment_learn_offline);
		idleUntil(() -> rows(detail, R.id.lv_fragment_learn_offline) == 11);
		ListView lv = (ListView) detail.findViewById(R.id.lv_fragment_learn_offline);
		// Renders a member item whose fields are all unset, which only has to complete without
		// throwing.
		new AdapterCapitalMember(detail, Collections.singletonList(new CapitalMemberUserItem())).getView(0, null, lv);
	}

	@Test
	public void projectDetailShowsTheExpertAndLeadsToInvestmentInThatProject() throws Exception {
		login("13800000001", "123456");
		CapitalDetailImpWebActivity detail = openCapital(1);
		// c01 has two projects, and row 0 opens the first.
		idleUntil(() -> rows(detail, R.id.project_listview) == 2);
		row(detail, R.id.project_listview, 0);
		ActivityCapitalPopDetail project = follow(detail, ActivityCapitalPopDetail.class);
		idleUntil(() -> "智能焊接机器人".equals(text(project, R.id.tv_pop_title)));
		assertEquals("张伟(总经理)", text(project, R.id.tv_name));
		assertTrue(page(project, R.id.web_detail).contains("首轮融资两千万元"));
		// The expert row opens that expert's member page with U1.
		click(project, R.id.rl_capital_project);
		assertEquals(U1, follow(project, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
		// The invest button opens the investment form with this project already chosen and the
		// project picker disabled.
		click(project, R.id.road_show);
		InvestmentActivity invest = follow(project, InvestmentActivity.class);
		assertEquals("智能焊接机器人", text(invest, R.id.project_type));
		assertFalse(invest.findViewById(R.id.line_project_type).isEnabled());
	}

	@Test
	public void projectWithoutCompanyHidesTheExpertAndAnUnknownProjectCloses() throws Exception {
		ActivityCapitalPopDetail project = open(ActivityCapitalPopDetail.class, "projectUuid", "p02");
		// Project p02 has no company, so the expert tips block ends up hidden.
		idleUntil(() -> project.findViewById(R.id.ll_qiye_tips).getVisibility() == View.GONE);
		// An unknown project uuid closes the screen and shows a toast.
		ActivityCapitalPopDetail missing = open(ActivityCapitalPopDetail.class, "projectUuid", "p99");
		idleUntil(missing::isFinishing);
		toast("该项目不存在");
		// Points the API at port 1 on loopback, which is expected to refuse connections.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		ActivityCapitalPopDetail down = open(ActivityCapitalPopDetail.class, "projectUuid", "p01");
		toast(down.getString(R.string.message_connection_network_false));
		// With the load failed, the root layout stays hidden and the network error toast is shown.
		assertEquals(View.GONE, down.findViewById(R.id.ll_root).getVisibility());
	}

	@Test
	public void investmentPicksAProjectIsStoredAndIsRefusedTheSecondTime() throws Exception {
		login("13800000001", "123456");
		CapitalDetailImpWebActivity detail = openCapital(1);
		// Round 0 submits and finishes the form; round 1 repeats the same steps for the same
		// project, is refused and leaves the form open.
		for (int round = 0; round < 2; round++) {
			click(detail, R.id.tv_capital_invest);
			InvestmentActivity invest = follow(detail, InvestmentActivity.class);
			// Submitting before a project is picked is refused.
			click(invest, R.id.btn_submission);
			toast("请选择项目");
			pick(invest, R.id.line_project_type, SelectProjectActivity.class, R.id.project_listview, 0);
			assertEquals("智能焊接机器人", text(invest, R.id.project_type));
			click(invest, R.id.btn_submission);
			toast(round == 0 ? "提交成功" : "你已经跟投过這个项目");
			assertEquals(round == 0, invest.isFinishing());
		}
		// Only the first round's investment is stored.
		assertEquals(1, server.data("capital").getAsJsonArray("investments").size());
		assertEquals("p01", stored("investments", 0, "projectUuid"));
	}

	@Test
	public void myApplicationsReLogInOnAStaleTicketListTheRegisteredCapitalsAndOpenTheirPage() throws Exception {
		login("13800000001", "123456");
		ActivityMine me = open(ActivityMine.class);
		// Keeps the ticket saved at login; logging in again through the API makes it stale on the
		// server.
		String stale = prefs().getString("ticket", "");
		api("login", "username", "13800000001", "password", "123456");
		click(me, R.id.rl_my_apply);
		ActivityMyApply mine = follow(me, ActivityMyApply.class);
		idleUntil(() -> rows(mine, R.id.lv_capital) == 2);
		// The application list loads only after the app has logged in again and saved a new
		// ticket.
		assertFalse(stale.equals(prefs().getString("ticket", "")));
		assertEquals("我的报名", text(mine, R.id.tv_title));
		// Position 2 opens a capital that the member registered for, shown in a WebViewActivity
		// whose page is posted.
		row(mine, R.id.lv_capital, 2);
		WebViewActivity web = follow(mine, WebViewActivity.class);
		assertTrue(posted(web, R.id.web_view).contains("第九期文化创意专场路演"));
	}

	@Test
	public void memberWithoutApplicationsSeesTheNoContentView() throws Exception {
		// This member has no applications, so the empty view replaces the content view.
		login("13800000002", "654321");
		ActivityMyApply mine = fromMine(R.id.rl_my_apply, ActivityMyApply.class);
		idleUntil(() -> mine.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.ll_content).getVisibility());
	}

	@Test
	public void capitalTabListsCapitalsAndOpensTheNativeDetailAndTheMinePage() throws Exception {
		login("13800000001", "123456");
		FragmentActivity host = open(FragmentActivity.class);
		// Hosts FragmentCapital in a plain FragmentActivity to test the tab outside the main
		// screen.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCapital()).commit();
		idleUntil(() -> rows(host, R.id.lv_capital) == 4);
		failedLoadMore(host, R.id.lv_capital);
		idleUntil(() -> rows(host, R.id.lv_capital) == 5);
		// Row 3 is a capital about to go live whose registration has closed, so the native detail
		// shows those states.
		row(host, R.id.lv_capital, 3);
		CapitalDetailsActivity_s d = follow(host, CapitalDetailsActivity_s.class);
		idleUntil(() -> "即将直播".equals(text(d, R.id.btn_enroll_ok)));
		assertTrue(text(d, R.id.tv_enroll_end_time).startsWith("报名已截止"));
		// The header image is clicked on the host activity and opens the mine screen.
		click(host, R.id.myImageClick);
		follow(host, ActivityMine.class);
	}

	@Test
	public void nativeDetailRegistersTheMemberWhoThenShowsAmongRegistrationsAndMyApplications() throws Exception {
		login("13800000001", "123456");
		CapitalDetailsActivity_s d = nativeDetail("c01", "报名参与");
		ListView lv = (ListView) d.findViewById(R.id.lv_content);
		// Item 2 of the detail's list holds the introduction WebView; getView builds it so that
		// its loaded URL can be read.
		WebView intro = (WebView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.web_capital_presentation);
		assertTrue(get(shadowOf(intro).getLastLoadedUrl()).contains("分布式光伏运维平台"));
		// The JsonObject is the server's own record, so changing capitalStatus changes what the
		// server answers next.
		JsonObject c01 = server.data("capital").getAsJsonArray("capitals").get(0).getAsJsonObject();
		// With status "2" the registration is refused as closed and the button keeps its text.
		c01.addProperty("capitalStatus", "2");
		click(d, R.id.btn_enroll_ok);
		answer(d, AlertDialog.class, true);
		toast("报名已截止");
		assertEquals("报名参与", text(d, R.id.btn_enroll_ok));
		// With status "1" the same registration succeeds and the button switches to registered.
		c01.addProperty("capitalStatus", "1");
		click(d, R.id.btn_enroll_ok);
		answer(d, AlertDialog.class, true);
		toast("报名成功");
		assertEquals("已报名", text(d, R.id.btn_enroll_ok));
		// The registrations tab then lists a single registration, and position 2 opens that
		// member's page.
		click(d, R.id.btn_capital_details_enroll);
		idleUntil(() -> rows(d, R.id.lv_content) == 1);
		row(d, R.id.lv_content, 2);
		assertEquals(U1, follow(d, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
		ActivityMyApply mine = open(ActivityMyApply.class);
		// My applications grows from the 2 seen in the earlier test to 3 with this registration.
		idleUntil(() -> rows(mine, R.id.lv_capital) == 3);
	}

	@Test
	public void lockedMemberIsRefusedAndVisitorIsSentToLogin() throws Exception {
		login("13800000002", "654321");
		CapitalDetailsActivity_s locked = nativeDetail("c01", "报名参与");
		// Clicks again on every poll until the locked-account toast appears, since the first click
		// may come before the screen accepts it.
		idleUntil(() -> {
			click(locked, R.id.btn_enroll_ok);
			return "您的账号已被锁定！".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		});
		// Clearing the preferences drops the session, so the second detail is seen by a visitor.
		prefs().edit().clear().commit();
		CapitalDetailsActivity_s visitor = nativeDetail("c01", "报名参与");
		click(visitor, R.id.btn_capital_details_enroll);
		click(visitor, R.id.btn_capital_details_ntroduce);
		click(visitor, R.id.btn_capital_details_enroll);
		// Clears earlier started intents so that the next assertion sees only the one started by
		// the enroll click.
		AppCelsp.getInstance().setTourist(true);
		shadowOf(visitor).clearNextStartedActivities();
		click(visitor, R.id.btn_enroll_ok);
		assertEquals(ActivityLogin.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
		// Neither the locked member nor the visitor added a registration, so the count stays at 2.
		assertEquals(2, server.data("capital").getAsJsonArray("registrations").size());
	}

	@Test
	public void playPageOpensFromALiveCapitalAfterTheSilentReLogin() throws Exception {
		login("13800000001", "123456");
		String oldTicket = prefs().getString("ticket", "");
		// c02 is live, so the enroll button opens the play page.
		CapitalDetailsActivity_s d = nativeDetail("c02", "进入直播");
		click(d, R.id.btn_enroll_ok);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(CapitalPlayActivity.class.getName(), next.getComponent().getClassName());
		// Builds the play activity from the exact intent the detail started, so it gets the same
		// extras.
		ActivityController<CapitalPlayActivity> ctl = Robolectric.buildActivity(CapitalPlayActivity.class, next).setup();
		CapitalPlayActivity play = ctl.get();
		assertEquals("第十一期医疗健康专场路演", text(play, R.id.tv_notice_name));
		Web web = Shadow.extract(play.findViewById(R.id.wv_notice));
		// The play page posts only after its silent re-login, so the test waits for the posted
		// body.
		idleUntil(() -> web.postData != null);
		// The body carries a new ticket, not the one saved at the first login.
		assertFalse(web.postData.contains(oldTicket));
		assertTrue(posted(play, R.id.wv_notice).contains("<video"));
		// Sending the same post with the old ticket swapped back in is refused by the server,
		// which shows the old ticket is no longer valid.
		assertTrue(post(web.postUrl, web.postData.replace(prefs().getString("ticket", ""), oldTicket)).contains("请先登录"));
		// After a pause and resume, the play page's WebView timers are running.
		ctl.pause().resume();
		assertFalse(web.timersPaused);
	}
}
