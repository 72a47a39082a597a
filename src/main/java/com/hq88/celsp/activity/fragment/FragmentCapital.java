/*
 * Shows a paged list of capital items fetched by a POST request, and opens a detail screen for the
 * tapped item. pageNo, pageCount and isAddMore are shared between the pull listeners, the
 * background task and its onPostExecute. A refresh resets to page 1 and replaces the adapter,
 * while load-more moves to the next page and appends to it. A connectivity receiver registered on
 * the host activity runs the load again when the network comes back and nothing is shown yet.
 * onDestroy unregisters it.
 */
package com.hq88.celsp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.capital.CapitalDetailsActivity_s;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.adapter.CapitalAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalItem;
import com.hq88.celsp.model.CapitalListModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.NetWorkHelper;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.CircleImageView;
import com.hq88.celsp.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
* @ClassName: FragmentCapital 
* @Description: 资本介绍列表
 */
public class FragmentCapital extends FragmentBase implements XListView.IXListViewListener {

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	private View view;
	private XListView lv_capital;
	private int pageCount;
	private int pageNo;
	private boolean isAddMore;
	private CapitalAdapter adapter;
	private RelativeLayout myImageClick;
	private CircleImageView myImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_capital, null);
		// getDatas sets pageNo to 1 before the first task reads it. setViews must run before
		// setListener and before any task result reaches lv_capital.
		getDatas();
		setViews();
		setListener();
		new AsyncCapitalListTask().execute();
		// The receiver must exist before registerNetChangeReceiver passes it to registerReceiver.
		if (myReceiver == null) {
			myReceiver = new NetChangeReceiver();
			registerNetChangeReceiver();
		}
		return view;
	}

	private void setListener() {
		myImageClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityMine.class);
				startActivity(intent);
			}
		});
		lv_capital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private CapitalItem capitalItem;
			private String itemUuid;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CapitalDetailsActivity_s.class);
				// The row position is shifted down by one before indexing the adapter, so row 1
				// maps to item 0.
				capitalItem = (CapitalItem) adapter.getItem(position - 1);
				itemUuid = capitalItem.getCapitalUuid();
				// The "capitalUuid" extra is added only when the item has a uuid. With a null uuid
				// the detail screen starts without it.
				if (itemUuid != null) {
					intent.putExtra("capitalUuid", itemUuid);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The avatar is reloaded from the "photo" preference on every resume, so a changed photo
		// shows when the fragment comes back into view.
		String icon_url = pref.getString("photo", "");
		myImageLoader.displayImage(icon_url, myImage, options);
	}
	
	private void getDatas() {
		pageNo = 1;
		isAddMore = false;
	}

	private void setViews() {
		lv_capital = (XListView) view.findViewById(R.id.lv_capital);
		myImageClick = (RelativeLayout) view.findViewById(R.id.myImageClick);
		myImage = (CircleImageView) view.findViewById(R.id.myImage);
		setImageLoading(R.drawable.head_default_big);
		lv_capital.setPullLoadEnable(true);
		lv_capital.setXListViewListener(this);
	}

	@Override
	public int secondaryAction(int flag) {
		// Runs the load again with pageNo and isAddMore as they are. After a 1004 response, where
		// pageNo was not stepped back, this asks for the same page the first call asked for.
		new AsyncCapitalListTask().execute();
		return 0;
	}

	private void onLoad() {
		// Stops both indicators, since callers don't track whether a refresh or a load-more
		// started the request.
		lv_capital.stopRefresh();
		lv_capital.stopLoadMore();
	}

	/*
	 * (non-Javadoc)
	 * @see com.hq88.celsp.view.pulltorefresh.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		isAddMore = false;
		pageNo = 1;
		new AsyncCapitalListTask().execute();
	}

	/*
	 * (non-Javadoc)
	 * @see com.hq88.celsp.view.pulltorefresh.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// Example: with pageCount 3 and pageNo 1, this moves to page 2 in append mode. With pageNo
		// 3, no request is made and the list is put into its no-more state.
		if (pageNo < pageCount) {
			isAddMore = true;
			pageNo++;
			new AsyncCapitalListTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.message_no_more, Toast.LENGTH_SHORT).show();
			onLoad();
			lv_capital.setNoMoreState();
		}
	}

	private final class AsyncCapitalListTask extends AsyncTask<Void, Void, String> {

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(Void... params) {
			// The URL is the API head plus a resource path. The body carries the stored "uuid" and
			// "ticket" preferences, a fixed capitalType of "0" and the current pageNo as text. Any
			// exception leaves result null, which onPostExecute treats as a failed load.
			String url = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.get_capital_list_url);
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("capitalType", "0");
				map.put("pageNo", "" + pageNo);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String capitalContent) {
			boolean relogin = false;
			if (capitalContent != null) {
				try {
					CapitalListModel model = JsonUtil.parseCapitalListJson(capitalContent);
					// Only code 1000 updates the list. A totalPages value that is not a number
					// throws here and lands in the catch, leaving the list unchanged.
					if (model.getCode() == 1000) {
						pageCount = Integer.parseInt(model.getTotalPages());
						ArrayList<CapitalItem> capitalList = model.getCapitalList();
						// A null or empty list leaves the adapter as it is, so a refresh that
						// returns nothing keeps the old rows.
						if (capitalList != null && capitalList.size() > 0) {
							// In refresh mode a new adapter replaces the old one. In load-more
							// mode the page is appended to the existing adapter.
							if (!isAddMore) {
								adapter = new CapitalAdapter(getActivity(), capitalList);
								lv_capital.setAdapter(adapter);
							} else {
								adapter.addUpdata(capitalList);
							}
						}
						// Clearing the flag here means the step back below is skipped once a 1000
						// response arrives, even one with no items.
						isAddMore = false;
					} else if (model.getCode() == 1004) {
						relogin = true;
						secondaryLogin(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A failed load-more steps back, so the next one asks for the same page again (after 1004
			// the new login asks for it at once).
			if (isAddMore && !relogin) {
				pageNo--;
			}
			// Runs on every outcome, null, error or data, so the pull indicators never stay
			// spinning.
			onLoad();
		}

	}

	/**********************************************网络状态监听部分*********************************************/

	private NetChangeReceiver myReceiver;

	private class NetChangeReceiver extends BroadcastReceiver {

		public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("cxy", "PfDataTransReceiver receive action " + action);
			if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
				Log.i("cxy", "网络变化了");
				// A reload happens only when a network is available and the list has no adapter or
				// an empty one. It uses whatever page state is current.
				if (NetWorkHelper.isNetworkAvailable(context)
						&& (adapter == null || adapter != null && adapter.getCount() <= 0)) {
					new AsyncCapitalListTask().execute();
				}
			}
		}

	}

	private void registerNetChangeReceiver() {
		Log.i("cxy", "register receiver " + CONNECTIVITY_CHANGE_ACTION);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// The receiver belongs to the host activity, so unregistering must also go through
		// getActivity().
		getActivity().registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(myReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity when the fragment is destroyed, so the receiver does not
		// keep starting loads for a dead fragment.
		unregisterReceiver();
	}

}
