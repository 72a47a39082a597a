/*
 * Shows one conversation with the user named in the "userId" extra. The title is the
 * "reciveTrueName" extra, or that user name when the extra is null or empty. refresh copies all
 * stored messages of the chat manager's conversation into the list, redraws and jumps to the last
 * message. It runs on each resume and after each send attempt. Sending posts the typed text to the
 * same user and clears the input box only on success.
 */
package com.hq88.huanxin.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.hq88.celsp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊页面: extras userId (the member's chat name, his phone) and reciveTrueName.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private String toChatUsername;
	private String toChatTrueName;
	private EditText et_sendmessage;
	private ListView lv_chat;
	/**
	 * A snapshot shared with the adapter. It shows nothing newer until the next refresh refills
	 * it.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * An inner class that reads messages and toChatTrueName straight from this activity.
	 */
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		toChatTrueName = getIntent().getStringExtra("reciveTrueName");
		((TextView) findViewById(R.id.tv_title)).setText(toChatTrueName == null || toChatTrueName.length() == 0 ? toChatUsername : toChatTrueName);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		lv_chat.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public int secondaryAction(int actionflag) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.btn_send) {
			String content = et_sendmessage.getText().toString();
			// Blank or whitespace-only text sends nothing and skips the refresh.
			if (content.trim().length() == 0) {
				return;
			}
			try {
				// Any exception while creating or sending shows the failure toast and leaves the
				// text in the box for another try.
				EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
				et_sendmessage.setText("");
			} catch (Exception e) {
				Toast.makeText(this, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
			}
			// Reloads after a failure too, so the list shows whatever the conversation holds now.
			refresh();
		}
	}

	private void refresh() {
		messages.clear();
		// The list is cleared and refilled rather than replaced, so the adapter keeps reading the
		// same list object.
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(messages.size() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are reused when the list passes one back, so every field below is set on each
			// call.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = messages.get(position);
			// Any message not sent by the other user counts as mine and goes on the right under
			// the chat_me label. The other user's messages go on the left under his true name.
			boolean mine = !toChatUsername.equals(message.getFrom());
			TextView tv_chat_name = (TextView) view.findViewById(R.id.tv_chat_name);
			TextView tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
			tv_chat_name.setText(mine ? getString(R.string.chat_me) : toChatTrueName);
			tv_chat_content.setText(message.getText());
			tv_chat_name.setGravity(mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			tv_chat_content.setGravity(mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			return view;
		}
	}
}
