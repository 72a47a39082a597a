/*
 * Exercises the welfare tab, each kind of welfare detail screen, the receive flows and the
 * member's received-welfare list against the test server. The helpers find rows by title: list()
 * gives a loaded adapter, row() returns that row's view, and details() combines them to open a row
 * and wait for the detail screen its kind leads to. Text on screens that load asynchronously is
 * awaited with waitText rather than read at once. Failures come from pointing the celsp.api_head
 * property at an unreachable local port before switching back to server.url().
 */
package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.fragment.FragmentWelfare;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.activity.welfare.LinkWelfareActivity;
import com.hq88.celsp.activity.welfare.MyWelfareActivity;
import com.hq88.celsp.activity.welfare.ReceiveBenefitsActivity;
import com.hq88.celsp.activity.welfare.ReceiveResultsActivity;
import com.hq88.celsp.activity.welfare.ReceiveSpecialsActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.WelfareItemModel;
import com.hq88.celsp.model.MyWelfareItem;
import com.hq88.celsp.web.WebViewActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest extends AppTestSupport {


	/**
	 * Builds the main screen, switches to the welfare tab and waits until list() reports the rows
	 * loaded.
	 */
	private ActivityMain welfareTab() throws Exception {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main, R.id.tab_welfare);
		idleUntil(() -> list(main, R.id.lv_welfare) != null);
		return main;
	}

	/**
	 * Returns the adapter only once it has at least 2 entries, else null. Callers treat null as
	 * not loaded yet and subtract 2 from getCount for data rows, so 9 entries mean 7 data rows.
	 */
	private static ListAdapter list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		return lv == null || lv.getAdapter() == null || lv.getAdapter().getCount() < 2 ? null : lv.getAdapter();
	}

	/** The row view of the welfare titled title (the adapter binds its tap in getView). */
	private static View row(Activity a, int listId, String title) {
		ListAdapter ad = list(a, listId);
		for (int i = 0; i < ad.getCount(); i++) {
			Object item = ad.getItem(i);
			String t = item instanceof WelfareItemModel ? ((WelfareItemModel) item).getTitle()
					: item instanceof MyWelfareItem ? ((MyWelfareItem) item).getTitle() : null;
			// In the tab's list only view-type-1 entries match, so the same title on another kind
			// of entry is skipped; in the received list every MyWelfareItem counts. The first
			// match wins.
			if (title.equals(t) && (ad.getItemViewType(i) == 1 || item instanceof MyWelfareItem)) {
				return ad.getView(i, null, (ListView) a.findViewById(listId));
			}
		}
		// A missing title fails the test with its name instead of returning a null view.
		throw new AssertionError("no row " + title);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void waitText(Activity a, int id, String expected) throws Exception {
		// Searching from the decor view covers the whole window; the check repeats while idling
		// until the text matches.
		idleUntil(() -> expected.equals(text(a.getWindow().getDecorView(), id)));
	}

	/**
	 * type fixes which screen, WelfareDetailsActivity or a subclass, the row must open; waiting
	 * for the title confirms that the detail request was answered.
	 */
	private <T extends WelfareDetailsActivity> T details(String title, Class<T> type) throws Exception {
		ActivityMain main = welfareTab();
		row(main, R.id.lv_welfare, title).performClick();
		T details = follow(main, type);
		waitText(details, R.id.welfare_title, title);
		return details;
	}

	@Test
	public void welfareTabShowsCategoriesStylesRowsAndPagesToTheEnd() throws Exception {
		ActivityMain main = welfareTab();
		ListAdapter ad = list(main, R.id.lv_welfare);
		// The first page has 9 entries, 7 beyond the two that list() discounts.
		assertEquals(2 + 1 + 3 + 1, ad.getCount() - 2);
		// The time line differs by row, one showing a fixed sentence and another an expiry date,
		// and received counts are formatted with a thousands separator, as in 1,280.
		assertEquals("由示例平台官方提供", text(row(main, R.id.lv_welfare, "星巴克中杯饮品券"), R.id.welfare_time));
		assertEquals("有效期至2027-06-30", text(row(main, R.id.lv_welfare, "京东E卡50元"), R.id.welfare_time));
		assertEquals("已领取1,280份", text(row(main, R.id.lv_welfare, "星巴克中杯饮品券"), R.id.welfare_num));
		FragmentWelfare tab = (FragmentWelfare) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		// onLoadMore fetches page 2, bringing the data rows to 10; a row from that page shows the
		// overdue_image drawable.
		tab.onLoadMore();
		idleUntil(() -> list(main, R.id.lv_welfare).getCount() - 2 == 10);
		ImageView overdue = (ImageView) row(main, R.id.lv_welfare, "中秋月饼兑换券").findViewById(R.id.welfare_image);
		assertEquals(R.drawable.overdue_image, shadowOf(overdue.getDrawable()).getCreatedFromResId());
		// The next call is refused with no idling before the toast check, so the refusal happens
		// synchronously.
		tab.onLoadMore();
		assertEquals(main.getString(R.string.message_no_more), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberReceivesAVoucherCountedInDetailsAndMyWelfare() throws Exception {
		// Receives a voucher from details, checks its number, then checks that the details screen
		// still open behind it updated its count and button label without being reopened.
		login("13800000002", "654321");
		WelfareDetailsActivity details = details("星巴克中杯饮品券", WelfareDetailsActivity.class);
		waitText(details, R.id.receive, details.getString(R.string.welfare_receive));
		click(details, R.id.receive);
		ReceiveBenefitsActivity voucher = follow(details, ReceiveBenefitsActivity.class);
		waitText(voucher, R.id.voucher_num, "SBK001281");
		assertEquals("星巴克电子饮品券", text(voucher.getWindow().getDecorView(), R.id.voucher));
		assertEquals(View.VISIBLE, voucher.findViewById(R.id.receive).getVisibility());
		click(voucher, R.id.technological_process);
		// technological_process opens a page whose url extra is server.url() plus the welfare's
		// uuid w01 and type 1.
		assertEquals(server.url() + "api/welfare_detail.do?welfareUuid=w01&type=1",
				shadowOf(voucher).getNextStartedActivity().getStringExtra("url"));
		click(voucher, R.id.relat_service);
		Intent call = shadowOf(voucher).getNextStartedActivity();
		// The service link places a call directly with ACTION_CALL, unlike the dial intent in the
		// service tests.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-0001", call.getDataString());
		// Back on details, 1,280 has become 1,281 and the button shows the received label; the
		// voucher number's digits 1281 match the new count.
		assertEquals("已领取1,281份", text(details.getWindow().getDecorView(), R.id.welfare_num));
		assertEquals(details.getString(R.string.welfare_received), text(details.getWindow().getDecorView(), R.id.receive));
		MyWelfareActivity mine = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
		idleUntil(() -> list(mine, R.id.my_welfare) != null);
		// In the received list the welfare_title view holds a different string from the welfare's
		// own title.
		assertEquals("示例平台", text(row(mine, R.id.my_welfare, "星巴克中杯饮品券"), R.id.welfare_title));
	}

	@Test
	public void specialCardReceivedShowsCardNumberAndQrCode() throws Exception {
		login("13800000002", "654321");
		SpecialCardWelfareActivity card = details("企业管理特惠课程", SpecialCardWelfareActivity.class);
		waitText(card, R.id.receive, card.getString(R.string.welfare_receive));
		click(card, R.id.receive);
		ReceiveSpecialsActivity special = follow(card, ReceiveSpecialsActivity.class);
		waitText(special, R.id.card_number, "参课卡号: KC000357");
		// A drawable on welfare_code shows that the code image was produced.
		assertNotNull(((ImageView) special.findViewById(R.id.welfare_code)).getDrawable());
	}

	@Test
	public void linkWelfareOpensItsLinkPage() throws Exception {
		// A link welfare opens without a login: receive starts WebViewActivity on the w04 page
		// with type 2.
		LinkWelfareActivity link = details("新春企业礼包", LinkWelfareActivity.class);
		waitText(link, R.id.receive, link.getString(R.string.welfare_receive));
		click(link, R.id.receive);
		assertEquals(server.url() + "api/welfare_detail.do?welfareUuid=w04&type=2",
				follow(link, WebViewActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void myWelfareListsReceivedWelfaresAndOpensResultsByKind() throws Exception {
		login("13800000001", "123456");
		// The stored ticket is replaced after login; the rest of the test expects the list and
		// results to load with it in place.
		prefs().edit().putString("ticket", "stale").commit();
		ActivityMain main = welfareTab();
		click(main, R.id.tv_my_welfare);
		MyWelfareActivity mine = follow(main, MyWelfareActivity.class);
		idleUntil(() -> list(mine, R.id.my_welfare) != null);
		// A row's welfare_result view opens its result, where for this card the code section shows
		// and the number section is hidden; tapping the row itself opens details with the received
		// label.
		row(mine, R.id.my_welfare, "财税实务公开课").findViewById(R.id.welfare_result).performClick();
		ReceiveResultsActivity result = follow(mine, ReceiveResultsActivity.class);
		waitText(result, R.id.card_number, "参课卡号: CS000211");
		assertEquals(View.VISIBLE, result.findViewById(R.id.line_code).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.line_number).getVisibility());
		row(mine, R.id.my_welfare, "中秋月饼兑换券").performClick();
		WelfareDetailsActivity details = follow(mine, WelfareDetailsActivity.class);
		waitText(details, R.id.receive, details.getString(R.string.welfare_received));
	}

	@Test
	public void receivedCardOpensItsOutsideLinkInABrowser() throws Exception {
		login("13800000002", "654321");
		WelfareDetailsActivity details = details("京东E卡50元", WelfareDetailsActivity.class);
		waitText(details, R.id.receive, details.getString(R.string.welfare_receive));
		click(details, R.id.receive);
		waitText(follow(details, ReceiveBenefitsActivity.class), R.id.voucher_num, "JD000843");
		MyWelfareActivity mine = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
		idleUntil(() -> list(mine, R.id.my_welfare) != null);
		row(mine, R.id.my_welfare, "京东E卡50元").findViewById(R.id.welfare_result).performClick();
		ReceiveResultsActivity result = follow(mine, ReceiveResultsActivity.class);
		waitText(result, R.id.voucher_num, "JD000843");
		// No com.android.browser here: another browser takes the link.
		String url = server.url() + "api/welfare_detail.do?welfareUuid=w03&type=2";
		// Registers a resolver entry for exactly this ACTION_VIEW intent. With
		// checkActivities(true), starting an intent that nothing resolves fails, so the click must
		// produce an intent matching this one.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		shadowOf(result.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		shadowOf(result.getApplication()).checkActivities(true);
		click(result, R.id.receive);
		// The started intent carries the welfare's link as its data.
		assertEquals(url, shadowOf(result).getNextStartedActivity().getDataString());
	}

	@Test
	public void myWelfareRequestsThatFailCloseTheDialogAndSkipNoPage() throws Exception {
		// Appends nine deep copies of the first received entry so the list spans a first page of
		// 10 plus one more; deepCopy keeps each entry a separate JSON tree.
		JsonArray received = server.data("welfare").getAsJsonArray("received");
		for (int i = 0; i < 9; i++) received.add(received.get(0).deepCopy());
		login("13800000001", "123456");
		// With the base unreachable the first load fails, and waiting for the loading dialog to
		// close shows that a failure still dismisses it.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		MyWelfareActivity mine = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(() -> !loading.isShowing());
		System.setProperty("celsp.api_head", server.url());
		// A refresh against the real server then loads 10 data rows.
		mine.onRefresh();
		idleUntil(() -> list(mine, R.id.my_welfare) != null && list(mine, R.id.my_welfare).getCount() - 2 == 10);
		// With 12 entries, position 11 is the last one, the footer that loads more.
		TextView more = (TextView) list(mine, R.id.my_welfare).getView(11, null, null);
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		// The failed page returns the footer to its more label; the retry adds the 11th row, so
		// the failed page was not skipped.
		more.performClick();
		idleUntil(() -> mine.getString(R.string.xlistview_footer_more).equals(more.getText().toString()));
		System.setProperty("celsp.api_head", server.url());
		more.performClick();
		idleUntil(() -> list(mine, R.id.my_welfare).getCount() - 2 == 11);
	}

	@Test
	public void memberWithoutWelfareSeesTheNoContentView() throws Exception {
		login("13800000002", "654321");
		MyWelfareActivity mine = Robolectric.buildActivity(MyWelfareActivity.class).setup().get();
		// With nothing received, the empty view shows and the content area is hidden.
		idleUntil(() -> mine.findViewById(R.id.ll_no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.ll_content).getVisibility());
	}

	@Test
	public void closedWelfareCannotBeReceived() throws Exception {
		login("13800000002", "654321");
		ActivityMain main = welfareTab();
		((FragmentWelfare) main.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
		// Page 2 holds this welfare; more than 9 entries means that page arrived.
		idleUntil(() -> list(main, R.id.lv_welfare).getCount() > 9);
		row(main, R.id.lv_welfare, "中秋月饼兑换券").performClick();
		WelfareDetailsActivity details = follow(main, WelfareDetailsActivity.class);
		waitText(details, R.id.welfare_title, "中秋月饼兑换券");
		// A closed welfare's button shows the closed label and is disabled.
		waitText(details, R.id.receive, details.getString(R.string.welfare_closed));
		assertFalse(details.findViewById(R.id.receive).isEnabled());
	}

	@Test
	public void visitorIsSentToLoginToReceiveOrSeeMyWelfare() throws Exception {
		// A visitor can still open details; only receiving and the my-welfare link send it to
		// login.
		AppCelsp.getInstance().setTourist(true);
		WelfareDetailsActivity details = details("京东E卡50元", WelfareDetailsActivity.class);
		waitText(details, R.id.receive, details.getString(R.string.welfare_receive));
		click(details, R.id.receive);
		assertEquals(ActivityLogin.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		ActivityMain main = welfareTab();
		click(main, R.id.tv_my_welfare);
		assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
