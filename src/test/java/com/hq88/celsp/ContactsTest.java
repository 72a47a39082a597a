/*
 * Robolectric tests for the contacts features: the card pager on the contacts tab, collected and
 * exchanged cards, the my name cards list with its paging, system messages and one-to-one chat
 * through EMChatManager. login is overridden so that each app login also logs the same phone into
 * chat and waits until chat reports that user. hold and run swap the AsyncTask executor for a
 * PausedExecutorService, so a test decides when background loads run and then drains the main
 * looper for their results. Several tests use this to accept two requests at once, destroy screens
 * before their load finishes or load while the server is closed. rows unwraps the
 * HeaderViewListAdapter to read the AdapterBase list itself.
 */
package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.contacts.CollectingContactsActivity;
import com.hq88.celsp.activity.contacts.ExchangeCardsActivity;
import com.hq88.celsp.activity.contacts.MyContactsActivity;
import com.hq88.celsp.activity.mine.ActivityMineConnectionsImage;
import com.hq88.celsp.activity.mine.ActivityMineNewMessage;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.hq88.celsp.model.MineNewMessageInfo;
import com.hq88.celsp.utility.Utils;
import com.hq88.celsp.view.ContactTipsDialog;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.celsp.web.WebViewActivity;
import com.hq88.huanxin.chatuidemo.activity.ChatActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

	/** The login screen's login, then waits for the chat login it starts. */
	@Override
	protected void login(String phone, String password) throws Exception {
		super.login(phone, password);
		// Waits for the chat login here so that chat screens opened later find the session in
		// place.
		chatAs(phone);
	}

	private static void chatAs(String phone) throws Exception {
		// Logs into chat with the MD5 of "celsp_" plus the phone as the password, and with no
		// callback.
		EMChatManager.getInstance().login(phone, Utils.getMD5Str("celsp_" + phone), null);
		// Polls until the chat manager's current user is this phone.
		idleUntil(() -> phone.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	/**
	 * Unwraps header and footer views, so the size is the number of data items; it throws
	 * ClassCastException if the adapter is not wrapped.
	 */
	private static List<?> rows(ListView list) {
		return ((AdapterBase) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	/**
	 * U2 is the card of 李娜 in these tests, and U1 is the uuid of the logged-in member 13800000001.
	 */
	private static final String U1 = "u0000000000000000000000000000001", U2 = "u0000000000000000000000000000002";
	/**
	 * Equals String.format("u%031d", 21), the last of the eleven members that the paging tests
	 * expect.
	 */
	private static final String U21 = "u0000000000000000000000000000021";

	/** ActivityMain with the contacts tab shown. */
	private ActivityMain contactsTab() {
		// setup takes the activity through create, start and resume before the tab is clicked.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main, R.id.tab_contacts);
		return main;
	}

	/** Waits for the card of the member named name. */
	private static View card(ActivityMain main, String name) throws Exception {
		// One-element array, so the polling lambda can hand the found view back.
		View[] found = new View[1];
		idleUntil(() -> {
			ViewGroup pager = (ViewGroup) main.findViewById(R.id.view_pager);
			// The pager can still be null while loading, and then the loop is skipped and polling
			// goes on.
			for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
				TextView tv = (TextView) pager.getChildAt(i).findViewById(R.id.tv_name);
				// If several children match, the last one wins.
				if (name.equals(tv.getText().toString())) found[0] = pager.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void toast(String text) throws Exception {
		// String.valueOf turns a missing toast into "null", which never matches, instead of
		// throwing.
		idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private static Intent next(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each call to next returns a
		// later start.
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void cardIsCollectedOnceShowsAmongCollectedAndIsUncollected() throws Exception {
		login("13800000001", "123456");
		ActivityMain main = contactsTab();
		View lina = card(main, "李娜");
		lina.findViewById(R.id.collection_image).performClick();
		// Two quick clicks must collect only once: the collected count becomes 1 and a single
		// toast is shown.
		lina.findViewById(R.id.collection_image).performClick();
		toast("收藏成功");
		card(main, "李娜");
		MyContactsActivity mine = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		idleUntil(() -> "1".equals(((TextView) mine.findViewById(R.id.tv_collection_number)).getText().toString()));
		assertEquals(1, ShadowToast.shownToastCount());
		click(mine, R.id.ll_collecting_contacts);
		CollectingContactsActivity collected = follow(mine, CollectingContactsActivity.class);
		ListView list = (ListView) collected.findViewById(R.id.lv_watch_member);
		idleUntil(() -> list.getAdapter() != null && rows(list).size() == 1);
		// Position 1 is the first collected row after the header.
		list.performItemClick(null, 1, 1);
		Intent page = next(collected);
		assertEquals(ActivityMyPage.class.getName(), page.getComponent().getClassName());
		assertEquals(U2, page.getStringExtra("objectiveUuid"));
		Thread.sleep(600);
		// Clicking the same card again removes the collection.
		card(main, "李娜").findViewById(R.id.collection_image).performClick();
		toast("已取消收藏");
	}

	@Test
	public void cardOpensTheMembersPageAndChat() throws Exception {
		chatAs("13800000002");
		// Sends a message from 13800000002 before 13800000001 logs in, so the chat opened later
		// must show it as the last item.
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("张总您好", "13800000001"));
		login("13800000001", "123456");
		ActivityMain main = contactsTab();
		card(main, "李娜").performClick();
		Intent page = next(main);
		assertEquals(ActivityMyPage.class.getName(), page.getComponent().getClassName());
		assertEquals(U2, page.getStringExtra("objectiveUuid"));
		assertEquals("13800000002", page.getStringExtra("objectiveUsername"));
		card(main, "李娜").findViewById(R.id.chat_image).performClick();
		ChatActivity chat = follow(main, ChatActivity.class);
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		// The row count before sending; a sent message must add exactly one row, at index before.
		int before = list.getAdapter().getCount();
		View last = list.getAdapter().getView(before - 1, null, list);
		assertEquals("张总您好", ((TextView) last.findViewById(R.id.tv_chat_content)).getText().toString());
		type(chat, R.id.et_sendmessage, "李总好，周三见");
		click(chat, R.id.btn_send);
		assertEquals(before + 1, list.getAdapter().getCount());
		last = list.getAdapter().getView(before, null, list);
		assertEquals("李总好，周三见", ((TextView) last.findViewById(R.id.tv_chat_content)).getText().toString());
		// Switches the chat login back to the receiver to check that the reply arrived in its
		// conversation.
		chatAs("13800000002");
		List<EMMessage> theirs = EMChatManager.getInstance().getConversation("13800000001").getAllMessages();
		assertEquals("李总好，周三见", theirs.get(theirs.size() - 1).getText());
	}

	@Test
	public void exchangeWithIncompleteOwnProfileOffersToCompleteIt() throws Exception {
		// Member 13800000003 has an incomplete profile, so exchanging offers a dialog whose yes
		// button leads to the profile image screen.
		login("13800000003", "111111");
		ActivityMain main = contactsTab();
		card(main, "张伟").findViewById(R.id.exchange).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ContactTipsDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		assertEquals(ActivityMineConnectionsImage.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void visitorSeesCardsButIsSentToLoginToCollect() throws Exception {
		// As a visitor the cards are shown, but collecting leads to login.
		AppCelsp.getInstance().setTourist(true);
		ActivityMain main = contactsTab();
		card(main, "张伟").findViewById(R.id.collection_image).performClick();
		assertEquals(ActivityLogin.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void acceptedRequestShowsAndBothSeeEachOtherAmongExchangedCards() throws Exception {
		login("13800000002", "654321");
		// Member 13800000002 asks 张伟 for an exchange, and the request is pending until it is
		// accepted.
		card(contactsTab(), "张伟").findViewById(R.id.exchange).performClick();
		toast("申请已发送，等待对方同意");
		login("13800000001", "123456");
		MyContactsActivity mine = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_contacts);
		idleUntil(() -> list.getAdapter() != null);
		// Checks the three counters: 11 contacts, 1 card request and the no-collection text.
		assertEquals("11", ((TextView) mine.findViewById(R.id.contacts_number)).getText().toString());
		assertEquals("1", ((TextView) mine.findViewById(R.id.tv_card_number)).getText().toString());
		assertEquals("暂无收藏", ((TextView) mine.findViewById(R.id.tv_collection_number)).getText().toString());
		// Adapter position 2 is the new request from 李娜; the view is built again after accepting
		// to read the new label.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("李娜", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		row.findViewById(R.id.txt_add).performClick();
		toast("已同意交换名片");
		row = list.getAdapter().getView(2, null, list);
		assertEquals("已接受", ((TextView) row.findViewById(R.id.txt_add)).getText().toString());
		ExchangeCardsActivity exchanged = Robolectric.buildActivity(ExchangeCardsActivity.class).setup().get();
		ListView ex = (ListView) exchanged.findViewById(R.id.lv_watch_member);
		idleUntil(() -> ex.getAdapter() != null);
		assertEquals("李娜", ((CapitalMemberUserItem) rows(ex).get(0)).getTrueName());
		// Logged in as the other side, the exchanged list shows U1, so both members see the
		// exchange.
		login("13800000002", "654321");
		exchanged = Robolectric.buildActivity(ExchangeCardsActivity.class).setup().get();
		ListView theirs = (ListView) exchanged.findViewById(R.id.lv_watch_member);
		idleUntil(() -> theirs.getAdapter() != null);
		assertEquals(U1, ((CapitalMemberUserItem) rows(theirs).get(0)).getUserUuid());
	}

	/** Holds the AsyncTasks started from now on until run(held). */
	private static PausedExecutorService hold() {
		PausedExecutorService held = new PausedExecutorService();
		// From here on, every AsyncTask goes to held and does nothing until run drains it.
		ShadowPausedAsyncTask.overrideExecutor(held);
		return held;
	}

	/** Runs the held tasks, then their results on the main looper. */
	private static void run(PausedExecutorService held) {
		// runAll runs the background work, and idling the main looper then delivers the results to
		// the UI.
		held.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twoRequestsAcceptedAtOnceAreBothAccepted() throws Exception {
		login("13800000001", "123456");
		PausedExecutorService held = hold();
		MyContactsActivity mine = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		run(held);
		ListView list = (ListView) mine.findViewById(R.id.my_contacts);
		// Both accept clicks are queued before either request runs, so the two requests are
		// handled together.
		for (int i = 2; i < 4; i++) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_add).performClick();
		run(held);
		for (int i = 2; i < 4; i++) assertEquals("已接受", ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_add)).getText().toString());
	}

	@Test
	public void leavingListsWhileTheyLoadDoesNotCrash() throws Exception {
		login("13800000001", "123456");
		PausedExecutorService held = hold();
		// Each activity is destroyed before its load runs, and run then delivers the results to
		// destroyed screens without crashing.
		Robolectric.buildActivity(CollectingContactsActivity.class).setup().destroy();
		Robolectric.buildActivity(ExchangeCardsActivity.class).setup().destroy();
		run(held);
	}

	@Test
	public void myNameCardsDialogGoesWhenTheServerIsDown() throws Exception {
		// Closing the server before the screen starts makes its load fail; the progress dialog
		// must still be dismissed.
		server.close();
		PausedExecutorService held = hold();
		Robolectric.buildActivity(MyContactsActivity.class).setup();
		run(held);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		login("13800000001", "123456");
		JsonObject data = server.data("mypage");
		JsonArray all = new JsonArray();
		for (int i = 11; i <= 21; i++) {
			// Each id is "u" plus i padded to 31 digits, so i=11 gives ...0011; together with the
			// existing entries these fill two pages.
			all.add(String.format("u%031d", i));
			// Adds an exchange entry from each of these members to U1 with the value 2.
			data.getAsJsonObject("exchanges").addProperty(String.format("u%031d>%s", i, U1), 2);
		}
		data.getAsJsonObject("collects").add(U1, all);
		PausedExecutorService held = hold();
		XListView.IXListViewListener[] screens = {Robolectric.buildActivity(MyContactsActivity.class).setup().get(),
				Robolectric.buildActivity(CollectingContactsActivity.class).setup().get(),
				Robolectric.buildActivity(ExchangeCardsActivity.class).setup().get()};
		run(held);
		// All three screens load their next page against an unreachable address, then again
		// against the real one.
		String head = System.getProperty("celsp.api_head");
		System.setProperty("celsp.api_head", "http://127.0.0.1:1/");
		for (XListView.IXListViewListener screen : screens) screen.onLoadMore();
		run(held);
		System.setProperty("celsp.api_head", head);
		for (XListView.IXListViewListener screen : screens) screen.onLoadMore();
		run(held);
		int[] ids = {R.id.my_contacts, R.id.lv_watch_member, R.id.lv_watch_member};
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) ((Activity) screens[i]).findViewById(ids[i]);
			// Each list ends with exactly 11 items, so the page that failed was requested again
			// and not skipped or repeated.
			assertEquals(11, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		}
	}

	@Test
	public void myNameCardsPageToTheLastAndOpenTheRightMember() throws Exception {
		login("13800000001", "123456");
		MyContactsActivity mine = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_contacts);
		idleUntil(() -> list.getAdapter() != null);
		// Three adapter items are header and footer views, so the first page holds 10 cards.
		assertEquals(10, list.getAdapter().getCount() - 3);
		mine.onLoadMore();
		idleUntil(() -> list.getAdapter().getCount() - 3 == 11);
		// Once the 11th card is shown, another load-more only gives the no-more toast.
		mine.onLoadMore();
		assertEquals(mine.getString(R.string.message_no_more), ShadowToast.getTextOfLatestToast());
		// Position 12 is the 11th card after the headers, so it opens U21.
		list.performItemClick(null, 12, 12);
		assertEquals(U21, next(mine).getStringExtra("objectiveUuid"));
	}

	@Test
	public void systemMessagesPageWithDateHeadersAndOpenLinks() throws Exception {
		login("13800000001", "123456");
		ActivityMineNewMessage screen = Robolectric.buildActivity(ActivityMineNewMessage.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_new_message);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(10, rows(list).size());
		View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
		// The first message shows its date; the second shares that date, so its header is hidden.
		assertEquals("2026-12-15", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.tv_date).getVisibility());
		screen.onLoadMore();
		// Loading more brings the list from 10 to 12 messages.
		idleUntil(() -> rows(list).size() == 12);
		screen.onLoadMore();
		assertEquals(screen.getString(R.string.message_no_more), ShadowToast.getTextOfLatestToast());
		// List item 1 is the message shown at position 2, and clicking it opens a WebView with its
		// link.
		MineNewMessageInfo link = (MineNewMessageInfo) rows(list).get(1);
		list.performItemClick(second, 2, 2);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(link.getLink(), web.getStringExtra("url"));
		// The first message has nothing to open, so no activity starts.
		list.performItemClick(first, 1, 1);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void systemMessagesWithoutSessionShowTheServersMessage() throws Exception {
		// Without a login the server refuses, and the screen shows the server's message as a
		// toast.
		Robolectric.buildActivity(ActivityMineNewMessage.class).setup();
		toast("请先登录");
	}

	@Test
	public void chatDoesNotSendEmptyText() throws Exception {
		login("13800000001", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "13800000003").putExtra("reciveTrueName", "王强");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		int before = EMChatManager.getInstance().getConversation("13800000003").getMsgCount();
		type(chat, R.id.et_sendmessage, "   ");
		click(chat, R.id.btn_send);
		// A text of only spaces adds nothing to the conversation or to the chat list.
		assertEquals(before, EMChatManager.getInstance().getConversation("13800000003").getMsgCount());
		assertEquals(before, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
	}
}
