/*
 * Drives the service tab, a service's detail page and the member's favourites screen, and checks
 * what each screen shows against the test server's answers and against direct API queries. Most
 * tests log in as MEMBER. session() then reads that login's uuid and ticket from preferences, so
 * favourites() and direct api calls act for the same account the screens use. Failures are forced
 * by pointing the celsp.api_head system property at a local port the tests treat as unreachable,
 * then switching it back to server.url(). The order of those property changes relative to the
 * clicks decides which request fails.
 */
package com.hq88.celsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.activity.mine.ActivityMyServiceCollect;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.activity.service.ActivityServiceDetail;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends AccountTestSupport {
	/**
	 * Phone number used by every login in this class.
	 */
	static final String MEMBER = "13800000001";

	/**
	 * Returns alternating keys and values, uuid then ticket, taken from preferences and empty when
	 * unset; callers spread s[0] to s[3] into api arguments in that order.
	 */
	String[] session() {
		return new String[] { "uuid", prefs().getString("uuid", ""), "ticket", prefs().getString("ticket", "") };
	}

	/**
	 * Counts the member's favourites on the server rather than in the UI: it asks for page 1 of
	 * the service list with myService set to 2 and reads totalCount, so tests can confirm that a
	 * favourite change reached the server.
	 */
	int favourites() throws Exception {
		String[] s = session();
		return api("service_getServiceListByParam", s[0], s[1], s[2], s[3], "myService", "2", "pageNo", "1").get("totalCount").getAsInt();
	}

	/**
	 * Counts data rows only: the adapter count less headers and footers, so with one header and
	 * one footer an adapter of 12 gives 10. Returns -1 while no adapter is set, which keeps
	 * idleUntil conditions false until the list is bound.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void serviceTabShowsTypesFiltersByTypeAndPages() throws Exception {
		login(MEMBER, "123456");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main, R.id.tab_service);
		idleUntil(() -> main.findViewById(R.id.mgv_service_type) != null);
		GridView grid = (GridView) main.findViewById(R.id.mgv_service_type);
		ListView list = (ListView) main.findViewById(R.id.mlv_service_content);
		// The unfiltered first page holds 10 rows, while the type grid starts with 9 cells, the
		// first and the last having the texts checked next.
		idleUntil(() -> rows(list) == 10);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("全部", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertEquals("更多...", ((android.widget.TextView) grid.getAdapter().getView(8, null, grid)).getText().toString());
		// Tapping the last cell, position 8, expands the grid to 11 cells; tapping the type at
		// position 2 then filters the list to 2 rows and collapses the grid back to 9.
		grid.performItemClick(null, 8, 8);
		assertEquals(11, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		idleUntil(() -> rows(list) == 2);
		assertEquals(9, grid.getAdapter().getCount());
		// Position 0 returns the list to the unfiltered 10 rows.
		grid.performItemClick(null, 0, 0);
		idleUntil(() -> rows(list) == 10);
		// The footer is the adapter's last position; its text shows the load state and clicking it
		// asks for the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// With the API base unreachable the next-page request fails, and the footer text going
		// back to the more label shows the page can be asked for again.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		footer.performClick();
		idleUntil(() -> main.getString(R.string.xlistview_footer_more).equals(((android.widget.TextView) footer).getText().toString()));
		// With the server restored, the retried page adds 4 rows, 10 + 4 = 14, so the failed page
		// was not skipped.
		System.setProperty("celsp.api_head", server.url());
		footer.performClick();
		idleUntil(() -> rows(list) == 14);
		// With all 14 rows loaded, a further pull is refused with the no-more message.
		footer.performClick();
		refused(main, R.string.message_no_more);
		// Item positions count headers, so header count + 2 is the third data row, whose started
		// intent carries serviceUuid sv03.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		assertEquals("sv03", shadowOf(main).getNextStartedActivity().getStringExtra("serviceUuid"));
		// The myImageClick view leads to ActivityMine.
		click(main, R.id.myImageClick);
		follow(main, ActivityMine.class);
	}

	@Test
	public void pullingUpAfterTheTypesFailedToLoadShowsNoMore() throws Exception {
		login(MEMBER, "123456");
		// The base is unreachable before the screen starts, so the service-type request fails;
		// calling onLoadMore on the fragment directly must then end in the no-more message.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main, R.id.tab_service);
		((XListView.IXListViewListener) main.getFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
		refused(main, R.string.message_no_more);
	}

	@Test
	public void detailShowsTheServicePageFavouritesAndCalls() throws Exception {
		login(MEMBER, "123456");
		ActivityServiceDetail detail = open(ActivityServiceDetail.class, "serviceUuid", "sv03", "phoneNumber", "02150002002");
		WebView web = (WebView) detail.findViewById(R.id.wv_content);
		// The WebView's URL arrives asynchronously. The test waits for it and fetches that page
		// itself: Scanner with the \A delimiter reads the whole stream as one token, and the test
		// then checks its text.
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("代理记账报税"));
		// Favouriting shows a toast, disables the collect button and raises the server's count to
		// 1.
		click(detail, R.id.civ_collect);
		toast("收藏成功");
		assertFalse(detail.findViewById(R.id.civ_collect).isEnabled());
		assertEquals(1, favourites());
		// The consult button opens the dialer with ACTION_DIAL, not a direct call, and passes the
		// phoneNumber extra as a tel: URI.
		click(detail, R.id.civ_consulting);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02150002002", dial.getDataString());
		// A fresh detail screen for the same service disables its collect button once its load
		// finishes, so the favourite state carries over to a new screen.
		ActivityServiceDetail again = open(ActivityServiceDetail.class, "serviceUuid", "sv03", "phoneNumber", "02150002002");
		idleUntil(() -> !again.findViewById(R.id.civ_collect).isEnabled());
	}

	@Test
	public void visitorIsSentToLoginToFavourite() throws Exception {
		// In tourist mode the collect button sends the visitor to login instead of favouriting.
		AppCelsp.getInstance().setTourist(true);
		ActivityServiceDetail detail = open(ActivityServiceDetail.class, "serviceUuid", "sv03", "phoneNumber", "02150002002");
		click(detail, R.id.civ_collect);
		follow(detail, ActivityLogin.class);
	}

	@Test
	public void myFavouritesAreListedAndDeletedAfterConfirming() throws Exception {
		login(MEMBER, "123456");
		String[] s = session();
		// Three favourites are added through the API before the screen opens, so the list is
		// filled from the server's data.
		for (String sv : new String[] { "sv01", "sv05", "sv09" })
			api("serviceFavorite_addServiceFavorite", s[0], s[1], s[2], s[3], "serviceUuid", sv);
		ActivityMyServiceCollect mine = fromMine(R.id.rl_my_service_collect, ActivityMyServiceCollect.class);
		ListView list = (ListView) mine.findViewById(R.id.mlv_service_content);
		idleUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		ListAdapter rows = list.getAdapter();
		// Declining the first confirmation deletes nothing, which the final counts of 2, not 1,
		// show; the same first row is then deleted on confirming.
		rows.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_delete).performClick();
		answer(mine, AlertDialog.class, false);
		rows.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_delete).performClick();
		answer(mine, AlertDialog.class, true);
		toast("删除成功");
		// Server and list both drop to 2, and sv09 is still a favourite, so the deleted first row
		// was not sv09.
		assertEquals(2, favourites());
		assertEquals(2, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(1, api("serviceFavorite_isFavorite", s[0], s[1], s[2], s[3], "serviceUuid", "sv09").get("isFavorite").getAsInt());
	}

	@Test
	public void myFavouritesLoadAFailedPageAgainAndRefresh() throws Exception {
		login(MEMBER, "123456");
		String[] s = session();
		// %02d pads the number, giving sv01 to sv11: 11 favourites, one more than a page of 10.
		for (int i = 1; i <= 11; i++)
			api("serviceFavorite_addServiceFavorite", s[0], s[1], s[2], s[3], "serviceUuid", String.format("sv%02d", i));
		ActivityMyServiceCollect mine = fromMine(R.id.rl_my_service_collect, ActivityMyServiceCollect.class);
		ListView list = (ListView) mine.findViewById(R.id.mlv_service_content);
		idleUntil(() -> rows(list) == 10);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Same pattern as the service tab: the second page fails, and the retry then brings the
		// rows to 11.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		footer.performClick();
		idleUntil(() -> mine.getString(R.string.xlistview_footer_more).equals(((android.widget.TextView) footer).getText().toString()));
		System.setProperty("celsp.api_head", server.url());
		footer.performClick();
		idleUntil(() -> rows(list) == 11);
		// The ListView's own count must match its adapter's right after onRefresh, and once the
		// reload finishes only the first page, 10 rows, remains.
		mine.onRefresh();
		assertEquals(list.getAdapter().getCount(), list.getCount());
		idleUntil(() -> rows(list) == 10);
		// A refresh that fails keeps the rows.
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		mine.onRefresh();
		held.runAll();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(10, rows(list));
	}
}
