/*
 * Shows a paged, pull-to-refresh list of collected contacts fetched from the server. onCreate runs
 * initVariable, initView, initListener and bindData in that order, because the listeners and
 * bindData use the views found in initView. Each load posts uuid, ticket and the page number
 * through AsyncCollectingContactsTask. pageNo and pageCount are shared between the list callbacks
 * and that task. Page 1 builds a fresh adapter and later pages append to it, so a page-1 reply
 * must arrive before load-more can add rows.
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

public class CollectingContactsActivity extends ActivityFrame implements XListView.IXListViewListener {

	private ImageView back;
	private TextView tv_title;
	private XListView xListView;
	/**
	 * pageNo is the page last requested, starting at 1. pageCount is the server's total page
	 * count; it is refreshed on each successful reply and is 0 until the first one.
	 */
	private int pageCount,pageNo;
	private AdapterCollectContacts adapterMember;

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
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);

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
				// Tourist sessions are sent to the login screen instead of the profile page.
				if(!AppCelsp.getInstance().isTourist()){
					// Positions are shifted by one here, so tapping position 1 opens the adapter's
					// first entry.
					CapitalMemberUserItem member = (CapitalMemberUserItem) adapterMember.getList().get(position-1);
					String objectiveUuid = member.getUserUuid();
					Intent intent = new Intent();
					intent.putExtra("objectiveUuid", objectiveUuid);
					intent.setClass(CollectingContactsActivity.this, ActivityMyPage.class);
					startActivity(intent);
				}else {
					openActivity(ActivityLogin.class);
				}	
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		dialog = createLoadingDialog(CollectingContactsActivity.this,getString(R.string.dialog_wait));
		dialog.show();
		pageNo=1;
		new AsyncCollectingContactsTask().execute();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the reply replace the adapter rather than append to it.
		pageNo=1;
		new AsyncCollectingContactsTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Example: with pageCount 3, pageNo 2 becomes 3 and that page is fetched. At pageNo 3 the
		// test fails, so no request is sent and the list is put in its no-more state.
		if(pageNo < pageCount){
			pageNo++;
			new AsyncCollectingContactsTask().execute();
		}else{
			showMsg(getString(R.string.message_no_more));
			xListView.setNoMoreState();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapterMember != null){
			adapterMember = null;
		}
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	private final class AsyncCollectingContactsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Any exception while building or posting the request leaves result null, which
			// onPostExecute treats as a failed load.
			String result = null;
			String apiHead = AppCelsp.getInstance().getApiHead();
			String apiURL = getResources().getString(R.string.contacts_collectList);
			String strUrl = apiHead + apiURL;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("page", pageNo + "");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result = SimpleClient.doPost(strUrl, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					CollectContactsInfo contactsInfo = JsonUtil.parseCollectContactsInfoJson(result);
					if (contactsInfo.getCode() == 1000) {
						pageCount = contactsInfo.getTotalPages();
						// pageNo is read when the reply arrives. Page 1 swaps in a new adapter and
						// drops the old rows; later pages append their rows and notify the
						// adapter.
						if (pageNo == 1) {
							adapterMember = new AdapterCollectContacts(CollectingContactsActivity.this,contactsInfo.getUserList());
							xListView.setAdapter(adapterMember);
						} else {
							adapterMember.addList(contactsInfo.getUserList());
							adapterMember.notifyDataSetChanged();
						}
					} else if (contactsInfo.getCode() == 1004) {
						secondaryLogin(1);
					} else {
						// Codes other than 1000, 1004 and 1001 are ignored and show no message.
						if (contactsInfo.getCode() == 1001) {
							Toast.makeText(CollectingContactsActivity.this, contactsInfo.getMessage(), Toast.LENGTH_SHORT).show();
						}						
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
			// Both stop calls run after the try/catch, so the refresh and load-more indicators end
			// on success, on a failed request and on parse errors alike.
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
	}
}
