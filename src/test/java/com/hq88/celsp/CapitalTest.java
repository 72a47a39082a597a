package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.web.WebViewActivity;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CapitalTest extends AppTestSupport {

	private void login(String phone, String password) throws Exception {
		UserRegister u = JsonUtil.parseUserRegisterJson(SimpleClient.doPost(server.url() + "api/login.do",
				Arrays.<NameValuePair>asList(new BasicNameValuePair("username", phone), new BasicNameValuePair("password", password))));
		prefs().edit().putString("username", phone).putString("password", password).putString("uuid", u.getUuid())
				.putString("ticket", u.getTicket()).putString("photo", u.getImagePath())
				.putString("publishPower", u.getPublishPower()).putBoolean("isLogin", true).commit();
		AppCelsp.getInstance().setTourist(false);
		AppCelsp.getInstance().setPublishPower(Integer.parseInt(u.getPublishPower()));
	}

	private static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	private static <T extends Activity> T start(Class<T> c, String... extra) {
		Intent i = new Intent(AppCelsp.getInstance(), c);
		if (extra.length > 0) {
			i.putExtra(extra[0], extra[1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static final String U1 = "u0000000000000000000000000000001";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String page(Activity a, int id) throws Exception {
		return get(shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl());
	}

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static int rows(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static void clickRow(Activity a, int id, int position) {
		((ListView) a.findViewById(id)).performItemClick(null, position, 0);
	}

	private JsonObject stored(String key, int i) {
		return server.data("capital").getAsJsonArray(key).get(i).getAsJsonObject();
	}

	@Test
	public void roadShowListPagesToTheEndSendsAVisitorToLoginAndOpensTheCapitalPage() throws Exception {
		CapitalActivity list = start(CapitalActivity.class);
		idleUntil(() -> rows(list, R.id.lv_capital) == 4);
		list.onLoadMore();
		idleUntil(() -> rows(list, R.id.lv_capital) == 5);
		list.onLoadMore();
		assertEquals(list.getString(R.string.message_no_more), toast());
		click(list, R.id.road_show);
		assertEquals(ActivityLogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		clickRow(list, R.id.lv_capital, 1);
		CapitalDetailImpWebActivity detail = follow(list, CapitalDetailImpWebActivity.class);
		assertEquals("第十二期企业家资本路演", text(detail, R.id.tv_title));
		String url = shadowOf((WebView) detail.findViewById(R.id.wv_capital_page)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "api/capital_livePre.do?") && url.contains("capitalUuid=c01"));
		assertTrue(get(url).contains("上海市浦东新区世纪大道88号"));
	}

	@Test
	public void roadShowApplicationRefusesABadPhoneAndIsStored() throws Exception {
		login("13800000001", "123456");
		CapitalActivity list = start(CapitalActivity.class);
		click(list, R.id.road_show);
		RoadShowActivity form = follow(list, RoadShowActivity.class);
		type(form, R.id.put_project_name, "智慧农业平台");
		click(form, R.id.line_project_type);
		ShadowDialog.getLatestDialog().findViewById(R.id.line_second).performClick();
		assertEquals("项目融资", text(form, R.id.project_type));
		type(form, R.id.put_project_introduces, "农业物联网");
		type(form, R.id.put_project_phone, "12ab");
		click(form, R.id.btn_submission);
		assertEquals("请填写正确联系电话", toast());
		type(form, R.id.put_project_phone, "13900001111");
		click(form, R.id.btn_submission);
		idleUntil(() -> server.data("capital").getAsJsonArray("roadShows").size() == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete) != null);
		assertEquals("1", stored("roadShows", 0).get("type").getAsString());
		assertEquals("智慧农业平台", stored("roadShows", 0).get("name").getAsString());
		ShadowDialog.getLatestDialog().findViewById(R.id.sureDelete).performClick();
		assertTrue(form.isFinishing());
	}

	private CapitalDetailImpWebActivity openCapital(int row) throws Exception {
		CapitalActivity list = start(CapitalActivity.class);
		idleUntil(() -> rows(list, R.id.lv_capital) == 4);
		clickRow(list, R.id.lv_capital, row);
		return follow(list, CapitalDetailImpWebActivity.class);
	}

	@Test
	public void capitalDetailShowsIntroductionProjectsInstitutionsAndMembers() throws Exception {
		CapitalDetailImpWebActivity detail = openCapital(2);
		idleUntil(() -> rows(detail, R.id.project_listview) == 1);
		assertEquals("第十一期医疗健康专场路演", text(detail, R.id.tv_capital_details_title));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gridiew_institutions)).getAdapter().getCount());
		assertTrue(page(detail, R.id.web_view).contains("家用心电监测仪"));
		click(detail, R.id.tv_capital_member);
		idleUntil(() -> detail.findViewById(R.id.lv_fragment_learn_offline) != null && rows(detail, R.id.lv_fragment_learn_offline) == 1);
		clickRow(detail, R.id.lv_fragment_learn_offline, 1);
		assertEquals(U1, follow(detail, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
	}

	@Test
	public void projectDetailShowsTheExpertAndLeadsToInvestmentInThatProject() throws Exception {
		login("13800000001", "123456");
		CapitalDetailImpWebActivity detail = openCapital(1);
		idleUntil(() -> rows(detail, R.id.project_listview) == 2);
		clickRow(detail, R.id.project_listview, 0);
		ActivityCapitalPopDetail project = follow(detail, ActivityCapitalPopDetail.class);
		idleUntil(() -> "智能焊接机器人".equals(text(project, R.id.tv_pop_title)));
		assertEquals("张伟(总经理)", text(project, R.id.tv_name));
		assertEquals(View.VISIBLE, project.findViewById(R.id.ll_qiye_tips).getVisibility());
		assertTrue(page(project, R.id.web_detail).contains("首轮融资两千万元"));
		click(project, R.id.rl_capital_project);
		assertEquals(U1, follow(project, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
		click(project, R.id.road_show);
		InvestmentActivity invest = follow(project, InvestmentActivity.class);
		assertEquals("智能焊接机器人", text(invest, R.id.project_type));
		assertFalse(invest.findViewById(R.id.line_project_type).isEnabled());
	}

	@Test
	public void projectWithoutCompanyHidesTheExpertAndAnUnknownProjectCloses() throws Exception {
		ActivityCapitalPopDetail project = start(ActivityCapitalPopDetail.class, "projectUuid", "p02");
		idleUntil(() -> project.findViewById(R.id.ll_qiye_tips).getVisibility() == View.GONE);
		ActivityCapitalPopDetail missing = start(ActivityCapitalPopDetail.class, "projectUuid", "p99");
		idleUntil(missing::isFinishing);
		assertEquals("该项目不存在", toast());
	}

	@Test
	public void investmentPicksAProjectIsStoredAndIsRefusedTheSecondTime() throws Exception {
		login("13800000001", "123456");
		CapitalDetailImpWebActivity detail = openCapital(1);
		for (int round = 0; round < 2; round++) {
			click(detail, R.id.tv_capital_invest);
			InvestmentActivity invest = follow(detail, InvestmentActivity.class);
			click(invest, R.id.btn_submission);
			assertEquals("请选择项目", toast());
			click(invest, R.id.line_project_type);
			Intent pick = shadowOf(invest).getNextStartedActivityForResult().intent;
			SelectProjectActivity picker = start(SelectProjectActivity.class, "capitalUuid", pick.getStringExtra("capitalUuid"));
			idleUntil(() -> rows(picker, R.id.project_listview) == 2);
			clickRow(picker, R.id.project_listview, 0);
			assertTrue(picker.isFinishing());
			shadowOf(invest).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			assertEquals("智能焊接机器人", text(invest, R.id.project_type));
			click(invest, R.id.btn_submission);
			if (round == 0) {
				idleUntil(invest::isFinishing);
				assertEquals("提交成功", toast());
			} else {
				idleUntil(() -> "你已经跟投过這个项目".equals(toast()));
				assertFalse(invest.isFinishing());
			}
		}
		assertEquals(1, server.data("capital").getAsJsonArray("investments").size());
		assertEquals("p01", stored("investments", 0).get("projectUuid").getAsString());
	}

	@Test
	public void myApplicationsListTheRegisteredCapitalsAndOpenTheirPage() throws Exception {
		login("13800000001", "123456");
		ActivityMine me = start(ActivityMine.class);
		click(me, R.id.rl_my_apply);
		ActivityMyApply mine = follow(me, ActivityMyApply.class);
		idleUntil(() -> rows(mine, R.id.lv_capital) == 2);
		assertEquals("我的报名", text(mine, R.id.tv_title));
		clickRow(mine, R.id.lv_capital, 2);
		WebViewActivity web = follow(mine, WebViewActivity.class);
		assertTrue(get(web.getIntent().getStringExtra("url")).contains("第九期文化创意专场路演"));
	}

	@Test
	public void memberWithoutApplicationsSeesTheNoContentView() throws Exception {
		login("13800000002", "654321");
		ActivityMyApply mine = start(ActivityMyApply.class);
		idleUntil(() -> mine.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.ll_content).getVisibility());
	}

	@Test
	public void capitalTabListsCapitalsAndOpensTheNativeDetailAndTheMinePage() throws Exception {
		login("13800000001", "123456");
		FragmentActivity host = start(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCapital()).commit();
		idleUntil(() -> rows(host, R.id.lv_capital) == 4);
		clickRow(host, R.id.lv_capital, 3);
		CapitalDetailsActivity_s d = follow(host, CapitalDetailsActivity_s.class);
		idleUntil(() -> "即将直播".equals(text(d, R.id.btn_enroll_ok)));
		assertTrue(text(d, R.id.tv_enroll_end_time).startsWith("报名已截止"));
		click(host, R.id.myImageClick);
		follow(host, ActivityMine.class);
	}

	private CapitalDetailsActivity_s nativeDetail(String capitalUuid, String button) throws Exception {
		CapitalDetailsActivity_s d = start(CapitalDetailsActivity_s.class, "capitalUuid", capitalUuid);
		idleUntil(() -> button.equals(text(d, R.id.btn_enroll_ok)));
		return d;
	}

	@Test
	public void nativeDetailRegistersTheMemberWhoThenShowsAmongRegistrationsAndMyApplications() throws Exception {
		login("13800000001", "123456");
		CapitalDetailsActivity_s d = nativeDetail("c01", "报名参与");
		ListView lv = (ListView) d.findViewById(R.id.lv_content);
		WebView intro = (WebView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.web_capital_presentation);
		assertTrue(get(shadowOf(intro).getLastLoadedUrl()).contains("分布式光伏运维平台"));
		click(d, R.id.btn_enroll_ok);
		Intent confirm = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
		shadowOf(d).receiveResult(confirm, Activity.RESULT_OK, new Intent());
		assertEquals("已报名", text(d, R.id.btn_enroll_ok));
		idleUntil(() -> "报名成功".equals(toast()));
		click(d, R.id.btn_capital_details_enroll);
		idleUntil(() -> rows(d, R.id.lv_content) == 1);
		clickRow(d, R.id.lv_content, 2);
		assertEquals(U1, follow(d, ActivityMyPage.class).getIntent().getStringExtra("objectiveUuid"));
		ActivityMyApply mine = start(ActivityMyApply.class);
		idleUntil(() -> rows(mine, R.id.lv_capital) == 3);
	}

	@Test
	public void lockedMemberIsRefusedAndVisitorIsSentToLogin() throws Exception {
		login("13800000002", "654321");
		CapitalDetailsActivity_s locked = nativeDetail("c01", "报名参与");
		idleUntil(() -> {
			click(locked, R.id.btn_enroll_ok);
			return "您的账号已被锁定！".equals(toast());
		});
		prefs().edit().clear().commit();
		CapitalDetailsActivity_s visitor = nativeDetail("c01", "报名参与");
		AppCelsp.getInstance().setTourist(true);
		shadowOf(visitor).clearNextStartedActivities();
		click(visitor, R.id.btn_enroll_ok);
		assertEquals(ActivityLogin.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, server.data("capital").getAsJsonArray("registrations").size());
	}

	@Test
	public void playPageOpensFromALiveCapitalAfterTheSilentReLogin() throws Exception {
		login("13800000001", "123456");
		String oldTicket = prefs().getString("ticket", "");
		CapitalDetailsActivity_s d = nativeDetail("c02", "进入直播");
		click(d, R.id.btn_enroll_ok);
		CapitalPlayActivity play = follow(d, CapitalPlayActivity.class);
		assertEquals("第十一期医疗健康专场路演", text(play, R.id.tv_notice_name));
		WebView web = (WebView) play.findViewById(R.id.wv_notice);
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertFalse(url.contains(oldTicket));
		assertTrue(get(url).contains("<video"));
		assertTrue(get(url.replace(prefs().getString("ticket", ""), oldTicket)).contains("请先登录"));
	}
}
