/*
 * Shows a paged list of the contacts the user has exchanged cards with, fetched from the server
 * one page at a time. onCreate runs setup in a fixed order so the views exist before listeners
 * attach and before the first request starts. bindData, onRefresh and onLoadMore each set pageNo
 * and then start AsyncExchangeCardsTask. Its background step posts the stored uuid, ticket and
 * page, and onPostExecute either replaces the adapter for page 1 or appends later pages. pageNo
 * and pageCount are shared between these callbacks and the task.
 */
package com.hq88.celsp.activity.contacts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterCollectContacts;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.hq88.celsp.model.CollectContactsInfo;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 交换名片Activity
 */
public class ExchangeCardsActivity extends ActivityFrame implements
		XListView.IXListViewListener {

	private TextView tv_title;
	private ImageView back;
	private XListView xListView;
	private AdapterCollectContacts adapterMember;
	/**
	 * The page the next request asks for; the task reads it on its background thread, so callers
	 * set it before execute().
	 */
	private int pageNo;
	/**
	 * Total pages from the last response with code 1000; it stays 0 until then, so a load-more
	 * before the first success reports that there is nothing more.
	 */
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_watch_member);
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.back);
		xListView = (XListView) findViewById(R.id.lv_watch_member);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!AppCelsp.getInstance().isTourist()) {
					// The list position is shifted down by one before indexing the adapter's list,
					// so list position 1 opens the adapter's first contact; that user's uuid is
					// passed to ActivityMyPage as objectiveUuid.
					CapitalMemberUserItem item = (CapitalMemberUserItem) adapterMember
							.getList().get(position - 1);
					String objectiveUuid = item.getUserUuid();
					Intent intent = new Intent();
					intent.putExtra("objectiveUuid", objectiveUuid);
					intent.setClass(ExchangeCardsActivity.this,
							ActivityMyPage.class);
					startActivity(intent);
				} else {
					// A tourist gets the login screen instead of a profile.
					openActivity(ActivityLogin.class);
				}
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		// Only the first load shows the wait dialog; refresh and load-more rely on the list's own
		// indicators, and onPostExecute hides the dialog either way.
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		pageNo = 1;
		new AsyncExchangeCardsTask().execute();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes onPostExecute build a new adapter, which discards the pages
		// shown so far.
		pageNo = 1;
		new AsyncExchangeCardsTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Example: with pageCount 3, pageNo 2 advances to 3 and fetches it; at pageNo 3 the footer
		// switches to its no-more state instead.
		if (pageNo < pageCount) {
			pageNo++;
			new AsyncExchangeCardsTask().execute();
		} else {
			showMsg(getString(R.string.message_no_more));
			xListView.setNoMoreState();
		}
	}

	private final class AsyncExchangeCardsTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String requestUrl = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(
							R.string.contacts_exchangedList);
			// Stays null if building the request or the post throws, and onPostExecute treats null
			// as a failed load.
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("page", pageNo + "");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(requestUrl, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					CollectContactsInfo contactsInfo = JsonUtil
							.parseCollectContactsInfoJson(result);
					// Only code 1000 changes the list. 1004 calls secondaryLogin, 1001 shows the
					// server's message, and any other code leaves the list unchanged.
					if (contactsInfo.getCode() == 1000) {
						pageCount = contactsInfo.getTotalPages();
						// Page 1 replaces the adapter; later pages are appended to the adapter
						// that the first successful page-1 load created.
						if (pageNo == 1) {
							adapterMember = new AdapterCollectContacts(
									ExchangeCardsActivity.this,
									contactsInfo.getUserList());
							xListView.setAdapter(adapterMember);
						} else {
							adapterMember.addList(contactsInfo
									.getUserList());
							adapterMember.notifyDataSetChanged();
						}
					} else if (contactsInfo.getCode() == 1004) {
						secondaryLogin(1);
					} else if (contactsInfo.getCode() == 1001) {
						Toast.makeText(ExchangeCardsActivity.this,
								contactsInfo.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				} else if (pageNo > 1) {
					// A failed load-more asks for the same page next time.
					pageNo--;
				}
				hidDialog();
			} catch (Exception e) {
				e.printStackTrace();
				hidDialog();
			}
			// The same task serves both refresh and load-more, so both indicators are stopped
			// after every result, failures included.
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapterMember != null) {
			adapterMember = null;
		}
		// A dialog still showing is dismissed here so it does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
