package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hq88.celsp.activity.capital.CapitalActivity;
import com.hq88.celsp.activity.capital.CapitalDetailImpWebActivity;
import com.hq88.celsp.activity.capital.CapitalPlayActivity;
import com.hq88.celsp.activity.capital.InvestmentActivity;
import com.hq88.celsp.activity.capital.RoadShowActivity;
import com.hq88.celsp.activity.capital.SelectProjectActivity;
import com.hq88.celsp.activity.mine.ActivityMyApply;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.UserRegister;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.web.WebViewActivity;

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

	private static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static int rows(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static void clickRow(Activity a, int id, int position) {
		ListView l = (ListView) a.findViewById(id);
		l.performItemClick(null, position, 0);
	}

	private JsonObject stored(String key, int i) {
		return server.data("capital").getAsJsonArray(key).get(i).getAsJsonObject();
	}

	@Test
	public void roadShowListPagesToTheEndAndOpensTheCapitalPage() throws Exception {
		CapitalActivity list = Robolectric.buildActivity(CapitalActivity.class).setup().get();
		idleUntil(() -> rows(list, R.id.lv_capital) == 4);
		list.onLoadMore();
		idleUntil(() -> rows(list, R.id.lv_capital) == 5);
		list.onLoadMore();
		assertEquals(list.getString(R.string.message_no_more), toast());
		clickRow(list, R.id.lv_capital, 1);
		CapitalDetailImpWebActivity detail = follow(list, CapitalDetailImpWebActivity.class);
		assertEquals("第十二期企业家资本路演", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "api/capital_livePre.do?") && url.contains("capitalUuid=c01"));
		assertTrue(get(url).contains("上海市浦东新区世纪大道88号"));
	}

	@Test
	public void visitorAskingForARoadShowIsSentToLogin() throws Exception {
		CapitalActivity list = Robolectric.buildActivity(CapitalActivity.class).setup().get();
		click(list, R.id.road_show);
		assertEquals(ActivityLogin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void roadShowApplicationRefusesABadPhoneAndIsStored() throws Exception {
		login("13800000001", "123456");
		CapitalActivity list = Robolectric.buildActivity(CapitalActivity.class).setup().get();
		click(list, R.id.road_show);
		RoadShowActivity form = follow(list, RoadShowActivity.class);
		type(form, R.id.put_project_name, "智慧农业平台");
		click(form, R.id.line_project_type);
		ShadowDialog.getLatestDialog().findViewById(R.id.line_second).performClick();
		assertEquals("项目融资", ((TextView) form.findViewById(R.id.project_type)).getText().toString());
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

	@Test
	public void investmentPicksAProjectIsStoredAndIsRefusedTheSecondTime() throws Exception {
		login("13800000001", "123456");
		Intent start = new Intent(AppCelsp.getInstance(), InvestmentActivity.class).putExtra("capitalUuid", "c01");
		for (int round = 0; round < 2; round++) {
			InvestmentActivity invest = Robolectric.buildActivity(InvestmentActivity.class, start).setup().get();
			click(invest, R.id.btn_submission);
			assertEquals("请选择项目", toast());
			click(invest, R.id.line_project_type);
			Intent pick = shadowOf(invest).getNextStartedActivityForResult().intent;
			SelectProjectActivity picker = Robolectric.buildActivity(SelectProjectActivity.class, pick).setup().get();
			idleUntil(() -> rows(picker, R.id.project_listview) == 2);
			clickRow(picker, R.id.project_listview, 0);
			assertTrue(picker.isFinishing());
			shadowOf(invest).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
			assertEquals("智能焊接机器人", ((TextView) invest.findViewById(R.id.project_type)).getText().toString());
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
		ActivityMyApply mine = Robolectric.buildActivity(ActivityMyApply.class).setup().get();
		idleUntil(() -> rows(mine, R.id.lv_capital) == 2);
		assertEquals("我的报名", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
		clickRow(mine, R.id.lv_capital, 2);
		WebViewActivity web = follow(mine, WebViewActivity.class);
		assertTrue(get(web.getIntent().getStringExtra("url")).contains("第九期文化创意专场路演"));
	}

	@Test
	public void memberWithoutApplicationsSeesTheNoContentView() throws Exception {
		login("13800000002", "654321");
		ActivityMyApply mine = Robolectric.buildActivity(ActivityMyApply.class).setup().get();
		idleUntil(() -> mine.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.ll_content).getVisibility());
	}

	@Test
	public void playPageLoadsAfterTheSilentReLogin() throws Exception {
		login("13800000001", "123456");
		String oldTicket = prefs().getString("ticket", "");
		Intent start = new Intent(AppCelsp.getInstance(), CapitalPlayActivity.class).putExtra("capitalUuid", "c02").putExtra("title", "第十一期医疗健康专场路演");
		CapitalPlayActivity play = Robolectric.buildActivity(CapitalPlayActivity.class, start).setup().get();
		assertEquals("第十一期医疗健康专场路演", ((TextView) play.findViewById(R.id.tv_notice_name)).getText().toString());
		WebView web = (WebView) play.findViewById(R.id.wv_notice);
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertFalse(url.contains(oldTicket));
		assertTrue(get(url).contains("<video"));
		assertTrue(get(url.replace(prefs().getString("ticket", ""), oldTicket)).contains("请先登录"));
	}
}
