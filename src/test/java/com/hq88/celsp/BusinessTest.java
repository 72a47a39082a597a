/*
 * Tests for the business tab feed, for publishing, and for a member's own post lists, run against
 * the data that the server started before each test holds. Members sign in through the login
 * screen, the other screens are built directly, and rows are read through the adapter that
 * XListView wraps with its header and footer. Several tests point celsp.api_head at port 1 on the
 * loopback address so that requests fail, then set it back to server.url() before retrying. The
 * counts asserted come from that stored data: a 10-row first page, 12 posts in the list total()
 * reads, and 6 posts per member.
 */
package com.hq88.celsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.bussiness.ActivityBussinessPhotoView;
import com.hq88.celsp.activity.bussiness.ActivityBussinessSelect;
import com.hq88.celsp.activity.bussiness.ActivityDialogPublish;
import com.hq88.celsp.activity.mine.ActivityMyPageBussiness;
import com.hq88.celsp.activity.mine.ActivityMyRelease;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterMyBussiness;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.BussinesListInfo;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.hq88.server.ApiServer;
import com.hq88.server.BusinessApi;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest extends AppTestSupport {
	/**
	 * Uuids of the two seeded members. U1 is the one signed in as 13800000001, since its own page
	 * shows delete icons.
	 */
	static final String U1 = "u0000000000000000000000000000001", U2 = "u0000000000000000000000000000002";
	/**
	 * Kept so that tests can inspect intents the main screen started and can pause and resume it.
	 */
	ActivityController<ActivityMain> mainController;


	XListView feed() throws Exception {
		mainController = Robolectric.buildActivity(ActivityMain.class).setup();
		click(mainController.get(), R.id.tab_business);
		XListView list = (XListView) mainController.get().findViewById(R.id.mlv_bussiness_content);
		// Waits on the wrapped adapter, because the outer count also includes the header and
		// footer.
		idleUntil(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		return list;
	}

	static ListAdapter rows(XListView list) {
		// XListView adds a header and a footer, so getAdapter returns a HeaderViewListAdapter.
		// Position i of the wrapped adapter is data item i.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static BussinesListInfo post(XListView list, int i) {
		return (BussinesListInfo) rows(list).getItem(i);
	}

	static View row(XListView list, int i) {
		// Passes a null convertView, so each call binds a newly inflated row.
		return rows(list).getView(i, null, list);
	}

	static void more(XListView list) {
		// The last position of the outer adapter is the footer. Clicking it asks for the next
		// page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Publishes n text posts as the signed-in member. */
	void publish(int n) throws Exception {
		// Posts through the API with the stored uuid and ticket, bypassing the screens. Each post
		// has type t01 and numbered text.
		for (int i = 0; i < n; i++)
			SimpleClient.doPost(server.url() + "api/business_publish.do", Arrays.asList(new BasicNameValuePair("uuid", prefs().getString("uuid", "")),
					new BasicNameValuePair("ticket", prefs().getString("ticket", "")), new BasicNameValuePair("businessTypeUuid", "t01"),
					new BasicNameValuePair("businessContent", "第" + i + "条")));
	}

	/**
	 * Asks for the list with myBusiness=1 and no uuid or ticket, and returns only the totalCount
	 * field.
	 */
	int total() throws Exception {
		return JsonUtil.parseBussinessListJson(SimpleClient.doPost(server.url() + "api/bussiness_list.do",
				Arrays.asList(new BasicNameValuePair("myBusiness", "1")))).getTotalCount();
	}

	@Test
	public void feedPagesToTheLastPage() throws Exception {
		login("13800000001", "123456");
		XListView list = feed();
		// The first page holds 10 of the 12 posts. The first load-more brings the remaining 2,
		// giving 12.
		assertEquals(10, rows(list).getCount());
		View first = row(list, 0);
		assertEquals("张伟", ((TextView) first.findViewById(R.id.txt_bus_name)).getText().toString());
		// Row 0 has three pictures in its grid, row 1 shows a single image, and row 2 hides the
		// image area.
		assertEquals(3, ((GridView) first.findViewById(R.id.gv_more_image)).getAdapter().getCount());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_one_image).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.ll_image).getVisibility());
		row(list, 1).findViewById(R.id.iv_head).performClick();
		// Only the intent is inspected; the member page itself is never built.
		Intent page = shadowOf(mainController.get()).getNextStartedActivity();
		assertEquals("com.hq88.celsp.activity.mine.ActivityMyPage", page.getComponent().getClassName());
		assertEquals(U2, page.getStringExtra("objectiveUuid"));
		more(list);
		idleUntil(() -> rows(list).getCount() == 12);
		more(list);
		// Checked right after the tap, so the no-more message is decided without another request.
		assertEquals(list.getContext().getString(R.string.message_no_more), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledRowOfAPosterWithoutAvatarShowsTheDefaultHead() throws Exception {
		// Clears U2's avatar. The test then waits until row 0's head leaves the default, rebinds
		// that view as row 1 (a U2 post, as the head-click check shows), and expects the default
		// head back instead of row 0's picture.
		server.store.user(U2).addProperty("imagePath", "");
		login("13800000001", "123456");
		XListView list = feed();
		View v = row(list, 0);
		ImageView head = (ImageView) v.findViewById(R.id.iv_head);
		idleUntil(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head_default_big);
		rows(list).getView(1, v, list);
		assertEquals(R.drawable.head_default_big, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void feedThatFailedToLoadLoadsWhenTheNetworkReturns() throws Exception {
		login("13800000001", "123456");
		// Nothing listens on port 1, so the first feed load fails with the network toast.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		mainController = Robolectric.buildActivity(ActivityMain.class).setup();
		click(mainController.get(), R.id.tab_business);
		idleUntil(() -> "网络连接异常！".equals(ShadowToast.getTextOfLatestToast()));
		((XListView.IXListViewListener) mainController.get().getSupportFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
		System.setProperty("celsp.api_head", server.url());
		// The connectivity broadcast is sent after the address is restored, and the test expects
		// the 10-row first page to load after it.
		mainController.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		XListView list = (XListView) mainController.get().findViewById(R.id.mlv_bussiness_content);
		idleUntil(() -> list.getAdapter() != null && rows(list).getCount() == 10);
	}

	@Test
	public void likeIsStoredAndTheRefreshedFeedShowsIt() throws Exception {
		login("13800000001", "123456");
		XListView list = feed();
		TextView zan = (TextView) row(list, 2).findViewById(R.id.txt_bus_talk);
		assertEquals("赞(0)", zan.getText().toString());
		zan.performClick();
		// Asserted right after the click, so the count label changes before any server reply.
		assertEquals("赞(1)", zan.getText().toString());
		ListAdapter before = rows(list);
		((XListView.IXListViewListener) mainController.get().getSupportFragmentManager().findFragmentById(R.id.fl_content)).onRefresh();
		// A refresh installs a new wrapped adapter, so a different instance marks that the reload
		// finished.
		idleUntil(() -> rows(list) != before);
		assertEquals(1, post(list, 2).getPraiseNumber());
		assertEquals(1, post(list, 2).getIsPraise());
	}

	@Test
	public void lockedMemberCannotLikeAndVisitorIsSentToLogin() throws Exception {
		login("13800000002", "654321");
		XListView list = feed();
		TextView zan = (TextView) row(list, 2).findViewById(R.id.txt_bus_talk);
		zan.performClick();
		// Asserted without idling, so the lock refusal happens on the tap itself. The label stays
		// at 0.
		assertEquals("您的账户已被锁定！", ShadowToast.getTextOfLatestToast());
		assertEquals("赞(0)", zan.getText().toString());
		// Switches the app singleton into visitor mode. The same tap then starts the login screen
		// instead.
		AppCelsp.getInstance().setTourist(true);
		zan.performClick();
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(mainController.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridPictureOpensTheViewerAtItsPosition() throws Exception {
		login("13800000001", "123456");
		XListView list = feed();
		((GridView) row(list, 0).findViewById(R.id.gv_more_image)).performItemClick(null, 1, 1);
		ActivityBussinessPhotoView viewer = follow(mainController.get(), ActivityBussinessPhotoView.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_point2).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.img_point3).getVisibility());
		// Passes once any page's image has a drawable and its loading spinner is gone, meaning a
		// picture finished loading.
		idleUntil(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.iv_image);
				if (image.getDrawable() != null && pager.getChildAt(i).findViewById(R.id.pb_loading).getVisibility() == View.GONE) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void memberPublishesANeedWithAPictureAndTheFeedShowsIt() throws Exception {
		login("13800000001", "123456");
		XListView list = feed();
		// Its button on the business tab belongs to ActivityMain (area home): started directly here.
		ActivityDialogPublish chooser = Robolectric.buildActivity(ActivityDialogPublish.class).setup().get();
		click(chooser, R.id.ll_bussiness_publish_need);
		ActivityBussinessSelect select = follow(chooser, ActivityBussinessSelect.class);
		GridView types = (GridView) select.findViewById(R.id.gv_type);
		// The types load asynchronously as 8 cells. Tapping cell 7 grows the grid to 9, and cell 8
		// is then picked.
		idleUntil(() -> types.getAdapter().getCount() == 8);
		types.performItemClick(null, 7, 7);
		assertEquals(9, types.getAdapter().getCount());
		types.performItemClick(null, 8, 8);
		type(select, R.id.et_content, "寻找联合办公伙伴");
		GridView pictures = (GridView) select.findViewById(R.id.gv_picture);
		pictures.performItemClick(null, 0, 0);
		// Picture slot 0 asks for ACTION_GET_CONTENT. The reply below is a real 120x80 PNG written
		// to a temporary file.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Receiving the picture grows the grid from one cell to two.
		assertEquals(2, pictures.getAdapter().getCount());
		click(select, R.id.tv_publish);
		idleUntil(select::isFinishing);
		// Publishing sets this flag. Pausing and resuming the main screen then reloads the feed,
		// and the flag reads false afterwards.
		assertTrue(prefs().getBoolean("isNeedRefreshBussiness", false));
		mainController.pause().resume();
		idleUntil(() -> "寻找联合办公伙伴".equals(post(list, 0).getBusinessContent()));
		BussinesListInfo p = post(list, 0);
		assertEquals("需求·办公场地", p.getBusinessTypeName());
		// The server records the uploaded picture's width, 120, as a string.
		assertEquals("120", p.getImgList().get(0).getPicWidth());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Downloads the stored picture from the URL the feed gives and compares it byte for byte
		// with the uploaded file.
		try (InputStream in = new URL(p.getImgList().get(0).getImg()).openStream()) {
			for (int b; (b = in.read()) >= 0;) {
				served.write(b);
			}
		}
		assertArrayEquals(Files.readAllBytes(png.toPath()), served.toByteArray());
		assertFalse(prefs().getBoolean("isNeedRefreshBussiness", true));
	}

	@Test
	public void emptyTextIsRefusedAndALockedMemberCannotPublish() throws Exception {
		login("13800000002", "654321");
		ActivityBussinessSelect select = Robolectric.buildActivity(ActivityBussinessSelect.class,
				new Intent().putExtra("businessType", 1)).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		click(select, R.id.tv_publish);
		assertEquals(select.getString(R.string.business_content_empty), ShadowToast.getTextOfLatestToast());
		// The empty-text refusal opens no dialog, so the latest dialog is still the one captured
		// before the tap.
		assertSame(before, ShadowDialog.getLatestDialog());
		type(select, R.id.et_content, "提供办公场地");
		click(select, R.id.tv_publish);
		idleUntil(() -> "您的账户已被锁定！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(select.isFinishing());
		// Still 12, so the locked member's attempt stored nothing.
		assertEquals(12, total());
	}

	@Test
	public void myPostsDeleteAfterConfirmAndTheServerForgetsIt() throws Exception {
		login("13800000001", "123456");
		// Opened from ActivityMine (area account).
		ActivityMyRelease release = Robolectric.buildActivity(ActivityMyRelease.class).setup().get();
		XListView list = (XListView) release.findViewById(R.id.mlv_bussiness_content);
		// The member's own list starts with 6 posts. Deleting asks for confirmation through an
		// AlertDialog started for a result.
		idleUntil(() -> rows(list).getCount() == 6);
		row(list, 0).findViewById(R.id.iv_icon_delete).performClick();
		Intent confirm = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
		// Confirming with RESULT_OK and no data is enough to delete the post.
		shadowOf(release).receiveResult(confirm, Activity.RESULT_OK, null);
		idleUntil(() -> rows(list).getCount() == 5);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The count read back from the server drops from 12 to 11.
		assertEquals(11, total());
	}

	@Test
	public void myPostsLoadAFailedPageAgainAndRefresh() throws Exception {
		login("13800000001", "123456");
		// Adds 5 posts to the 6 seeded ones, giving 11: a 10-row first page and 1 more row after
		// load-more.
		publish(5);
		ActivityMyRelease release = Robolectric.buildActivity(ActivityMyRelease.class).setup().get();
		XListView list = (XListView) release.findViewById(R.id.mlv_bussiness_content);
		idleUntil(() -> rows(list).getCount() == 10);
		TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		more(list);
		// After the failed page request, the footer returns to its load-more text, so the same
		// page can be asked for again.
		idleUntil(() -> footer.getText().toString().equals(release.getString(R.string.xlistview_footer_more)));
		System.setProperty("celsp.api_head", server.url());
		more(list);
		idleUntil(() -> rows(list).getCount() == 11);
		release.onRefresh();
		// Right after onRefresh, before any reply, the list's count still equals its adapter's
		// count.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		idleUntil(() -> rows(list).getCount() == 10);
		// Replaces the list handler with an error reply. The refresh shows the reply's message and
		// keeps the 10 rows.
		server.post("bussiness_list", r -> ApiServer.err("忙"));
		release.onRefresh();
		idleUntil(() -> "忙".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(list).getCount());
	}

	@Test
	public void staleTicketLogsInAgainAndLoadsMyPosts() throws Exception {
		login("13800000001", "123456");
		// With the stored ticket replaced, the list still loads its 6 rows and the stored ticket
		// changes, so the app signed in again on its own.
		prefs().edit().putString("ticket", "stale").commit();
		ActivityMyRelease release = Robolectric.buildActivity(ActivityMyRelease.class).setup().get();
		XListView list = (XListView) release.findViewById(R.id.mlv_bussiness_content);
		idleUntil(() -> rows(list).getCount() == 6);
		assertNotEquals("stale", prefs().getString("ticket", ""));
	}

	@Test
	public void memberPageShowsTheirPostsAndOwnPostsCanBeDeleted() throws Exception {
		login("13800000001", "123456");
		// Opened from ActivityMyPage (area mypage) with the member's uuid.
		ActivityMyPageBussiness other = Robolectric.buildActivity(ActivityMyPageBussiness.class,
				new Intent().putExtra("objectiveUuid", U2)).setup().get();
		XListView list = (XListView) other.findViewById(R.id.lv_content);
		idleUntil(() -> rows(list).getCount() == 6);
		// Every row on another member's page belongs to that member, and its rows have no delete
		// view at all.
		for (int i = 0; i < 6; i++) {
			assertEquals(U2, post(list, i).getUserUuid());
		}
		assertNull(row(list, 0).findViewById(R.id.iv_icon_delete));
		ActivityMyPageBussiness own = Robolectric.buildActivity(ActivityMyPageBussiness.class,
				new Intent().putExtra("objectiveUuid", U1)).setup().get();
		XListView mine = (XListView) own.findViewById(R.id.lv_content);
		idleUntil(() -> rows(mine).getCount() == 6);
		String deleted = post(mine, 0).getBusinessUuid();
		row(mine, 0).findViewById(R.id.iv_icon_delete).performClick();
		// Here deletion is confirmed in an in-app dialog, not in a screen started for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		// Also requires the first row to change, so the deleted post itself is gone and not just
		// some row.
		idleUntil(() -> rows(mine).getCount() == 5 && !deleted.equals(post(mine, 0).getBusinessUuid()));
		assertEquals(11, total());
		// A pull to refresh lets the list lay out before the reply comes.
		own.onRefresh();
		mine.layout(0, 0, 480, mine.getHeight() + 1);
		idleUntil(() -> rows(mine).getCount() == 5);
		// A refresh that fails keeps the rows; a load-more that the server turns away asks for its page again.
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		own.onRefresh();
		idleUntil(() -> own.getString(R.string.message_connection_network_false).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, rows(mine).getCount());
		System.setProperty("celsp.api_head", server.url());
		// 5 remaining plus 6 new makes 11, so the refresh shows a 10-row first page.
		publish(6);
		own.onRefresh();
		idleUntil(() -> rows(mine).getCount() == 10);
		// The stale-ticket reply makes the load-more fail and the footer return. Registering
		// BusinessApi again restores the normal replies, so the retry brings the 11th row.
		server.post("business_personal", r -> ApiServer.stale());
		TextView footer = (TextView) mine.getAdapter().getView(mine.getAdapter().getCount() - 1, null, mine);
		more(mine);
		idleUntil(() -> footer.getText().toString().equals(own.getString(R.string.xlistview_footer_more)));
		new BusinessApi().register(server);
		more(mine);
		idleUntil(() -> rows(mine).getCount() == 11);
	}

	@Test
	public void myPostsDrawARowWithoutUuidAndReuseItForAPost() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The first item's businessUuid is the text 'null'. The adapter draws it as a bare
		// TextView, which is then passed as convertView for a real post; the full post layout is
		// expected back.
		BussinesListInfo[] items = new Gson().fromJson(
				"[{businessUuid:'null',businessContent:'暂无动态'},{businessUuid:'b1',businessContent:'招聘'}]", BussinesListInfo[].class);
		AdapterMyBussiness adapter = new AdapterMyBussiness(a, new ArrayList<>(Arrays.asList(items)), null);
		ListView parent = new ListView(a);
		View none = adapter.getView(0, null, parent);
		assertEquals("暂无动态", ((TextView) none).getText().toString());
		View item = adapter.getView(1, none, parent);
		assertEquals("招聘", ((TextView) item.findViewById(R.id.txt_bus_detail)).getText().toString());
	}
}
