/*
 * Shows the user's own contacts as a paged list, under a header with counts of exchanged cards,
 * collected contacts and new exchanges. Header rows link to the exchanged-cards and
 * collected-contacts screens. getDatas must run first so that the first AsyncContactsListTask asks
 * for page 1 and builds a new adapter. onLoadMore sets isAddMore and advances pageNo, and
 * onPostExecute reads the flag to decide between replacing the adapter and appending to it.
 * Pull-to-refresh is turned off, so pages only grow through load-more.
 */
package com.hq88.celsp.activity.contacts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.MyContactsAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.MyContactsItem;
import com.hq88.celsp.model.MyContactsModel;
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
 * 我的名片Activity
 */
public class MyContactsActivity extends ActivityFrame implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Total pages parsed from the last code-1000 response; 0 until then, so load-more first
	 * reports that there is nothing more.
	 */
	private int pageCount;
	private int pageNo;
	private TextView tv_title;
	private MyContactsAdapter contactsAdapter;
	/**
	 * Set by onLoadMore and read by onPostExecute: true appends the fetched page to the adapter,
	 * false replaces the adapter.
	 */
	private boolean isAddMore;

	/**
	 * Holds only the most recently fetched page, not the whole list.
	 */
	private ArrayList<MyContactsItem> contactsList;

	private XListView my_contacts;
	private TextView tv_card_number;
	private TextView tv_collection_number;
	private TextView contacts_number;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDatas();
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	private void getDatas() {
		pageNo = 1;
		isAddMore = false;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_my_contacts);
		// The dialog is shown before the views exist. onPostExecute dismisses it on every outcome.
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
	}

	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		my_contacts = (XListView) findViewById(R.id.my_contacts);

		my_contacts.setPullLoadEnable(true);
		// With pull-down off, onRefresh is left empty and load-more is the only way to fetch a new
		// page.
		my_contacts.setPullRefreshEnable(false); // 去除下拉刷新

		my_contacts.setXListViewListener(this);

		// The count TextViews are found through headerView because they belong to the inflated
		// header, not the content layout.
		View headerView = getLayoutInflater().inflate(
				R.layout.include_contact_headview, null);
		my_contacts.addHeaderView(headerView);
		tv_card_number = (TextView) headerView.findViewById(R.id.tv_card_number);
		contacts_number = (TextView) headerView.findViewById(R.id.contacts_number);
		tv_collection_number = (TextView) headerView
				.findViewById(R.id.tv_collection_number);

	}

	@Override
	protected void initListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.ll_exchange_cards).setOnClickListener(this);
		findViewById(R.id.ll_collecting_contacts).setOnClickListener(this);

		my_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!AppCelsp.getInstance().isTourist()) {
					// The first two rows are header rows, one of them the inflated count header,
					// so position 2 maps to the adapter's first item.
					if (position >= 2) {
						MyContactsItem item = (MyContactsItem) contactsAdapter.getItem(position - 2);
						String objectiveUuid = item.getUserUuid();
						Intent intent = new Intent();
						intent.putExtra("objectiveUuid", objectiveUuid);
						intent.setClass(MyContactsActivity.this,
								ActivityMyPage.class);
						startActivity(intent);
					}
				} else {
					openActivity(ActivityLogin.class);
				}
			}
		});
	}

	/**
	 * Stops both list indicators; it is called after every task result and when load-more finds no
	 * further page.
	 */
	private void onLoad() {
		my_contacts.stopRefresh();
		my_contacts.stopLoadMore();
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		new AsyncContactsListTask().execute();
	}

	/**
	 * Empty because pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Example: pageNo 1 with pageCount 2 fetches page 2 as an append; at pageNo 2 the footer
		// switches to its no-more state.
		if (pageNo < pageCount) {
			isAddMore = true;
			pageNo++;
			new AsyncContactsListTask().execute();
		} else {
			showMsg(R.string.message_no_more);
			onLoad();
			my_contacts.setNoMoreState();
		}
	}

	@Override
	public void onClick(View v) {
		// Routes the back button and the two header rows; other ids fall through with no action.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_exchange_cards:
			openActivity(ExchangeCardsActivity.class);
			break;
		case R.id.ll_collecting_contacts:
			openActivity(CollectingContactsActivity.class);
			break;
		}
	}

	private final class AsyncContactsListTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String requestUrl = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.contacts_myContactsList);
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
			if (result != null) {
				try {
					MyContactsModel myContacts = JsonUtil
							.parseMyContactsModelJson(result);
					if (myContacts != null) {
						if (myContacts.getCode() == 1000) {
							// totalPages arrives as a string; a non-numeric value throws
							// NumberFormatException, which the catch below handles by dismissing
							// the dialog.
							pageCount = Integer.parseInt(myContacts.getTotalPages());
							// A count of "0" is replaced by placeholder text, and a switchNum of
							// "0" hides the badge instead of showing a zero.
							if ("0".equals(myContacts.getSwitchCount())) {
								tv_card_number.setText("暂无交换的名片");
							} else {
								tv_card_number.setText(myContacts.getSwitchCount());
							}
							if ("0".equals(myContacts.getCollectCount())) {
								tv_collection_number.setText("暂无收藏");
							} else {
								tv_collection_number.setText(myContacts
										.getCollectCount());
							}
							if ("0".equals(myContacts.getSwitchNum())) {
								contacts_number.setVisibility(View.GONE);
							} else {
								contacts_number.setText(myContacts.getSwitchNum());
								contacts_number.setVisibility(View.VISIBLE);
							}
							
							contactsList = myContacts.getContactsList();
							// The first page builds a new adapter, and load-more pages go through
							// addUpdata on the existing one.
							if (isAddMore == false) {
								contactsAdapter = new MyContactsAdapter(
										MyContactsActivity.this, contactsList);
								my_contacts.setAdapter(contactsAdapter);
							} else {
								contactsAdapter.addUpdata(contactsList);
							}
							// Cleared only on success, so the next request after this one starts
							// as a replace unless onLoadMore sets the flag again.
							isAddMore = false;

							dialog.dismiss();
						} else if (myContacts.getCode() == 1004) {
							dialog.dismiss();
							secondaryLogin(1);
						} else if (myContacts.getCode() == 1001) {
							dialog.dismiss();
							showMsg(myContacts.getMessage());
						}
					}
				} catch (Exception e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			} else if (isAddMore) {
				// A failed load-more asks for the same page next time.
				pageNo--;
			}
			// This runs whether or not the request succeeded, so the dialog always goes and the
			// load-more footer always stops.
			dialog.dismiss();
			onLoad();
		}
	}
}
