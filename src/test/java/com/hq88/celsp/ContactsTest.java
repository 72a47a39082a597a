package com.hq88.celsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hq88.celsp.activity.mine.ActivityMineNewMessage;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.MineNewMessageInfo;
import com.hq88.celsp.utility.Utils;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.celsp.web.WebViewActivity;
import com.hq88.huanxin.chatuidemo.activity.ChatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

	/** A real login call, then the prefs and chat login ActivityLogin makes from its reply. */
	private void login(String phone, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/login.do").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(("username=" + phone + "&password=" + password).getBytes("UTF-8"));
		}
		JsonObject o = JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		prefs().edit().putString("username", phone).putString("password", password).putString("uuid", o.get("uuid").getAsString())
				.putString("ticket", o.get("ticket").getAsString()).putString("truename", o.get("truename").getAsString())
				.putInt("isComplete", o.get("isComplete").getAsInt()).putBoolean("isLogin", true).commit();
		AppCelsp.getInstance().setTourist(false);
		chatAs(phone);
	}

	private static void chatAs(String phone) throws Exception {
		EMChatManager.getInstance().login(phone, Utils.getMD5Str("celsp_" + phone), null);
		idleUntil(() -> phone.equals(EMChatManager.getInstance().getCurrentUser()));
	}

	private static List<?> rows(ListView list) {
		return ((com.hq88.celsp.adapter.base.AdapterBase) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	@Test
	public void systemMessagesPageWithDateHeadersAndOpenLinks() throws Exception {
		login("13800000001", "123456");
		ActivityMineNewMessage screen = Robolectric.buildActivity(ActivityMineNewMessage.class).setup().get();
		XListView list = (XListView) screen.findViewById(R.id.lv_new_message);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(10, rows(list).size());
		View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
		assertEquals("2026-12-15", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.tv_date).getVisibility());
		screen.onLoadMore();
		idleUntil(() -> rows(list).size() == 12);
		screen.onLoadMore();
		assertEquals(screen.getString(R.string.message_no_more), ShadowToast.getTextOfLatestToast());
		MineNewMessageInfo link = (MineNewMessageInfo) rows(list).get(1);
		list.performItemClick(second, 2, 2);
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(link.getLink(), web.getStringExtra("url"));
		list.performItemClick(first, 1, 1);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void systemMessagesWithoutSessionShowTheServersMessage() throws Exception {
		Robolectric.buildActivity(ActivityMineNewMessage.class).setup();
		idleUntil(() -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private ChatActivity openChat(String phone, String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", phone).putExtra("reciveTrueName", name);
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	@Test
	public void chatShowsTheOtherMembersMessageAndSendsText() throws Exception {
		chatAs("13800000002");
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("张总您好", "13800000001"));
		login("13800000001", "123456");
		ChatActivity chat = openChat("13800000002", "李娜");
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		int before = list.getAdapter().getCount();
		View last = list.getAdapter().getView(before - 1, null, list);
		assertEquals("张总您好", ((TextView) last.findViewById(R.id.tv_chat_content)).getText().toString());
		assertEquals("李娜", ((TextView) last.findViewById(R.id.tv_chat_name)).getText().toString());
		type(chat, R.id.et_sendmessage, "李总好，周三见");
		click(chat, R.id.btn_send);
		assertEquals(before + 1, list.getAdapter().getCount());
		last = list.getAdapter().getView(before, null, list);
		assertEquals("李总好，周三见", ((TextView) last.findViewById(R.id.tv_chat_content)).getText().toString());
		chatAs("13800000002");
		List<EMMessage> theirs = EMChatManager.getInstance().getConversation("13800000001").getAllMessages();
		assertEquals("李总好，周三见", theirs.get(theirs.size() - 1).getText());
	}

	@Test
	public void chatDoesNotSendEmptyText() throws Exception {
		login("13800000001", "123456");
		ChatActivity chat = openChat("13800000003", "王强");
		int before = EMChatManager.getInstance().getConversation("13800000003").getMsgCount();
		type(chat, R.id.et_sendmessage, "   ");
		click(chat, R.id.btn_send);
		assertEquals(before, EMChatManager.getInstance().getConversation("13800000003").getMsgCount());
		assertEquals(before, ((ListView) chat.findViewById(R.id.lv_chat)).getAdapter().getCount());
	}
}
