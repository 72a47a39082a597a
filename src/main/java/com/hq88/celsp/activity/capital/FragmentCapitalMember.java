/*
 * Shows the paged list of members for one capitalUuid in an XListView that supports
 * pull-to-refresh and load-more. pageNo and pageCount are shared between the listener callbacks
 * and AsyncCapitalMemberTask. A callback sets pageNo and starts a task; the task records that
 * page, posts it, and on reply either builds a new adapter for page 1 or appends to the current
 * one. Replies to a load-more that a refresh has overtaken are dropped, and a failed load-more
 * steps pageNo back. Tapping a member opens ActivityMyPage with that member's user uuid.
 */
package com.hq88.celsp.activity.capital;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.adapter.AdapterCapitalMember;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalMemberUser;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.bannerview.XListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentCapitalMember extends FragmentBase implements XListView.IXListViewListener {

	private XListView xListView; // 设置listview
	private Context mContext;
	private AdapterCapitalMember adapterMember;
	private String capitalUuid;
	/**
	 * The 1-based page most recently asked for; it is raised before a load-more and lowered again
	 * if that load fails.
	 */
	private int pageNo;
	/**
	 * Total pages from the last successful reply; it stays 0 until then, so a load-more before the
	 * first reply finds 1 < 0 false and reports no more data.
	 */
	private int pageCount;
	/**
	 * Last parsed reply, overwritten by every task that gets a non-null result.
	 */
	private CapitalMemberUser capitalMemberUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			capitalUuid = getArguments().getString("capitalUuid");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_capital_member, null);
		mContext = getActivity();
		initView(view);
		bindData();
		return view;
	}
	
	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		xListView = (XListView) view.findViewById(R.id.lv_fragment_learn_offline);
		// Turns on the pull-up load-more footer; both refresh and load-more callbacks come back to
		// this fragment.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is shifted back by one before indexing the adapter's list, so
				// tapping position 1 opens item 0.
				CapitalMemberUserItem member = (CapitalMemberUserItem) adapterMember.getList().get(position-1);
				String objectiveUuid = member.getUserUuid();
				Intent intent = new Intent();
				intent.putExtra("objectiveUuid", objectiveUuid);
				intent.setClass(mContext, ActivityMyPage.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * 加载第一页数据
	 */
	private void bindData() {
		// Starts from page 1 so the reply builds a fresh adapter.
		pageNo = 1;
		new AsyncCapitalMemberTask().execute();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	public void onRefresh() {
		// Refresh resets to page 1; the old adapter stays until the reply replaces it.
		pageNo = 1;
		new AsyncCapitalMemberTask().execute();		
	}

	@Override
	public void onLoadMore() {
		// With pageCount 3, pageNo 2 becomes 3 and is fetched; with pageNo 3 nothing is fetched
		// and the footer switches to its no-more state.
		if (pageNo < pageCount) {
			pageNo = pageNo + 1;
			new AsyncCapitalMemberTask().execute();
		} else {
			showMsg(getString(R.string.message_no_more));
			xListView.setNoMoreState();
		}
	}
	
	private final class AsyncCapitalMemberTask extends AsyncTask<Void, Void, String> {
		// The page asked for, taken when the task is made: a refresh since then makes a load-more's reply stale
		// (the refresh's reply stops both indicators).
		private final int page = pageNo;

		@Override
		protected String doInBackground(Void... params) {

			String results = null;

			try {
				String url = new StringBuilder()
						.append(AppCelsp.getInstance().getApiHead())
						.append(getResources().getString(R.string.registration_selectuser))
						.toString();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("capitalUuid", capitalUuid);
				// The page taken when the task was made, sent as a decimal string.
				map.put("pageNo", page + "");

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();

				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				
				results = SimpleClient.doPost(url, paramsPairs);
				// Logs the posted pairs and the raw reply under the tag "cxy".
				Log.i("cxy", "提交：" + paramsPairs.toString());
				Log.i("cxy", "返回:" + results);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			// A load-more reply that arrives after a refresh reset pageNo to 1 returns at once,
			// touching neither the list nor pageNo.
			if (page > 1 && pageNo == 1) {
				return;
			}
			boolean loaded = false;
			if (result != null) {
				try {
					// Any exception from parsing or from the reply's getters is caught below,
					// leaving loaded false.
					capitalMemberUser = JsonUtil.parseCapitalMemberUserJson(result);
					if (capitalMemberUser.getCode() == 1000) {
						// pageCount is refreshed from every successful reply, so the load-more
						// limit follows the server's current total.
						pageCount = capitalMemberUser.getTotalPages();
						// Page 1 replaces the whole list with a new adapter; later pages are
						// appended to the existing adapter and the view is told to redraw.
						if (pageNo == 1) {
							adapterMember = new AdapterCapitalMember(mContext, capitalMemberUser.getUserList());
							xListView.setAdapter(adapterMember);
						} else {
							adapterMember.addList(capitalMemberUser.getUserList());
							adapterMember.notifyDataSetChanged();
						}
						loaded = true;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A failed load-more steps back, so the next one asks for the same page again.
			if (!loaded && pageNo > 1) {
				pageNo--;
			}
			// Both indicators are stopped whichever action started the task and whether or not it
			// succeeded.
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
	}
}
