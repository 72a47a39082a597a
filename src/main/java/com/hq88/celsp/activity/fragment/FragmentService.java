/*
 * Shows a pull-to-refresh list of services, filtered by a grid of service types that sits in the
 * list's header. Creating the view fetches the type list first; when that succeeds it builds the
 * grid and requests the first page of services for the "all" type. Each later type click, refresh
 * or load-more starts another page request. The requests run as AsyncTasks whose results are
 * applied on the UI thread to shared fields: pageNo, totalCount, totalPageCount, isLoadMore,
 * serviceTypeUuid and the two adapters.
 */
package com.hq88.celsp.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.activity.service.ActivityServiceDetail;
import com.hq88.celsp.adapter.AdapterService;
import com.hq88.celsp.adapter.AdapterServiceType;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ServiceItem;
import com.hq88.celsp.model.ServiceMessage;
import com.hq88.celsp.model.ServiceType;
import com.hq88.celsp.model.ServiceTypeItem;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.Utils;
import com.hq88.celsp.view.MyNestedGridView;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentService extends Fragment implements XListView.IXListViewListener {

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private AdapterService adapterService;
	private AdapterServiceType adapterServiceType;

	/**
	 * Totals from the last successful list response; onLoadMore compares against them before
	 * asking for another page.
	 */
	private int totalCount, totalPageCount;
	/**
	 * 1-based page sent with the next request: reset to 1 for a fresh load, raised before a
	 * load-more, and lowered again if that load-more fails.
	 */
	private int pageNo = 1;
	private Dialog dialog;
	/**
	 * An empty string asks for all types, matching the uuid of the "all" cell that addHeadItem
	 * creates.
	 */
	private String serviceTypeUuid = null;
	private ImageView iv_totop, myImage;
	private MyNestedGridView mgv_service_type;
	/**
	 * Index of the selected cell in the full grid and in the collapsed grid; both start at 0, the
	 * "all" cell.
	 */
	private int prePositionWhole, prePositionShow;
	/**
	 * wholeList holds the "all" cell plus every server type; showList is the collapsed grid,
	 * either that same list when it has at most nine entries or its first eight plus a "more"
	 * cell.
	 */
	private List<ServiceTypeItem> wholeList, showList;
	private XListView mlv_service_content;
	private RelativeLayout myImageClick;

	private AlphaAnimation toTopAnimation_hide;
	private AlphaAnimation toTopAnimation_show;
	protected ImageLoader myImageLoader;
	protected DisplayImageOptions options;

	/**
	 * Set by whoever starts a list request, before execute; each task copies it when it is
	 * constructed.
	 */
	private boolean isLoadMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
		myImageLoader = ImageLoader.getInstance();
		myImageLoader.init(config);

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheInMemory(true).cacheOnDisk(true).build();
		// Shown only for type clicks, and dismissed by any list result that is applied.
		dialog = Utils.createLoadingDialog(getActivity(), getString(R.string.dialog_wait));
		// Half-second fades used when the back-to-top button is hidden or shown.
		toTopAnimation_hide = new AlphaAnimation(1.0f, 0.0f);
		toTopAnimation_hide.setDuration(500);
		toTopAnimation_show = new AlphaAnimation(0.0f, 1.0f);
		toTopAnimation_show.setDuration(500);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_service, null);

		myImage = (ImageView) view.findViewById(R.id.myImage);
		iv_totop = (ImageView) view.findViewById(R.id.iv_totop);
		mlv_service_content = (XListView) view.findViewById(R.id.mlv_service_content);
		myImageClick = (RelativeLayout) view.findViewById(R.id.myImageClick);

		View headView = getActivity().getLayoutInflater().inflate(R.layout.service_listview_head_, null);

		// The type grid lives inside this header row, so it scrolls with the services.
		mlv_service_content.addHeaderView(headView);
		mgv_service_type = (MyNestedGridView) headView.findViewById(R.id.mgv_service_type);

		mlv_service_content.setPullLoadEnable(true);
		initListener();
		// The first list load, which the type task starts, therefore asks for all types.
		serviceTypeUuid = "";
		// No list request is made here; it waits until the type list has loaded.
		new AsyncGetServiceTypeTask().execute();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences spf = getActivity().getSharedPreferences("celsp", Activity.MODE_PRIVATE);
		String photo = spf.getString("photo", "");
		// Read on every resume so a photo saved in the "celsp" preferences elsewhere appears on
		// return; an empty value shows head_default through showImageForEmptyUri.
		myImageLoader.displayImage(photo, myImage, options);
	}

	private void initListener() {
		mlv_service_content.setXListViewListener(this);
		myImageClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityMine.class);
				startActivity(intent);
			}
		});

		iv_totop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mlv_service_content != null) {
					// The button is faded out before jumping to the top.
					if (iv_totop != null && (iv_totop.getVisibility() == View.VISIBLE)) {
						iv_totop.startAnimation(toTopAnimation_hide);
						iv_totop.setVisibility(View.GONE);
					}
					mlv_service_content.setSelection(0);
				}
			}
		});

		mgv_service_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				int listCount = adapterServiceType.getCount();
				// The "more" cell exists only at index 8 of the collapsed grid; tapping it expands
				// the grid to wholeList without changing the selection or loading anything.
				if (position == 8
						&& ((ServiceTypeItem) adapterServiceType.getItem(8)).getServiceTypeUuid().equals("more")) {
					adapterServiceType.setList(wholeList);
				} else {
					// The collapsed grid never has more than nine cells, so a count above nine
					// means the full grid is showing. The old selection is cleared in both lists
					// because the first eight cells are the same objects in each.
					if (listCount > 9) {
						((ServiceTypeItem) adapterServiceType.getItem(prePositionWhole)).setSelected(false);
						(showList.get(prePositionShow)).setSelected(false);
						prePositionWhole = position;
					} else {
						((ServiceTypeItem) adapterServiceType.getItem(prePositionShow)).setSelected(false);
						(wholeList.get(prePositionWhole)).setSelected(false);
						prePositionShow = position;
					}
					((ServiceTypeItem) adapterServiceType.getItem(position)).setSelected(true);
					serviceTypeUuid = ((ServiceTypeItem) adapterServiceType.getItem(position)).getServiceTypeUuid();
					// A new type always starts a fresh load at page 1 that replaces the adapter.
					pageNo = 1;
					dialog.show();
					isLoadMore = false;
					new AsyncGetServiceListTask().execute();
					// After a choice in the full grid, the grid collapses back to its nine cells.
					if (listCount > 9)
						adapterServiceType.setList(showList);
				}
				adapterServiceType.notifyDataSetChanged();
			}
		});

		mlv_service_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Subtracts the two rows that come before the first service, so position 2 opens
				// adapter item 0.
				final int index = position - 2;
				Intent intent = new Intent(getActivity(), ActivityServiceDetail.class);
				intent.putExtra("serviceUuid", ((ServiceItem) adapterService.getItem(index)).getServiceUuid());
				intent.putExtra("phoneNumber", ((ServiceItem) adapterService.getItem(index)).getPhoneNumber());
				intent.putExtra("isCollection", ((ServiceItem) adapterService.getItem(index)).getIsCollection());
				startActivity(intent);
			}
		});

		mlv_service_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The button appears only once scrolling stops with the fourth row or later at the
				// top. Any other state change, including the start of a scroll, hides it.
				if (scrollState == SCROLL_STATE_IDLE && (view.getFirstVisiblePosition() > 2)) {
					if (iv_totop != null && (iv_totop.getVisibility() == View.GONE)) {
						iv_totop.startAnimation(toTopAnimation_show);
						iv_totop.setVisibility(View.VISIBLE);
					}
				} else {
					if (iv_totop != null && (iv_totop.getVisibility() == View.VISIBLE)) {
						iv_totop.startAnimation(toTopAnimation_hide);
						iv_totop.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
	}

	/**
	 * Mutates the given list by inserting a selected "all" entry with an empty uuid at index 0.
	 */
	private List<ServiceTypeItem> addHeadItem(List<ServiceTypeItem> list) {
		ServiceTypeItem item = new ServiceTypeItem();
		item.setSelected(true);
		item.setServiceTypeName(getString(R.string.service_type_all));
		item.setServiceTypeUuid("");
		list.add(0, item);
		return list;
	}

	/**
	 * Appends an unselected entry whose uuid "more" is what the grid click handler checks for.
	 */
	private List<ServiceTypeItem> addFooterItem(List<ServiceTypeItem> list) {
		ServiceTypeItem item = new ServiceTypeItem();
		item.setSelected(false);
		item.setServiceTypeName(getString(R.string.service_type_more));
		item.setServiceTypeUuid("more");
		list.add(item);
		return list;
	}

	/**
	 * Stops both XListView indicators. It is called after each applied list result and when there
	 * is nothing more to load.
	 */
	private void onLoad() {
		mlv_service_content.stopRefresh();
		mlv_service_content.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		pageNo = 1;
		new AsyncGetServiceListTask().execute();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// With totalPageCount 3 and pageNo 3, no request is made and the list is marked as having
		// no more. A null adapter, before any list has loaded, ends here too. isLoadMore stays
		// true either way.
		if (adapterService != null && adapterService.getCount() < totalCount && pageNo < totalPageCount) {
			pageNo++;
			new AsyncGetServiceListTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.message_no_more, Toast.LENGTH_SHORT).show();
			onLoad();
			mlv_service_content.setNoMoreState();
		}
	}

	private class AsyncGetServiceListTask extends AsyncTask<Void, Void, String> {
		// What the caller asked for: a load-more result is dropped once a fresh load has started since.
		private final boolean loadMore = isLoadMore;
		/**
		 * Snapshot compared against the current type in onPostExecute.
		 */
		private final String typeUuid = serviceTypeUuid;

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Needs an ActivityMain host; any exception in this block is caught and the task
				// hands null to onPostExecute.
				map.put("uuid", ((ActivityMain) getActivity()).getPref().getString("uuid", ""));
				map.put("ticket", ((ActivityMain) getActivity()).getPref().getString("ticket", ""));
				map.put("pageNo", pageNo + "");
				map.put("myService", "1");
				map.put("serviceTypeUuid", serviceTypeUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead()
						+ getString(R.string.service_getServiceListByParam), paramsPairs);
				Log.i("svclist", "返回" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A fresh load's result is never dropped here. An early return skips onLoad and the
			// dialog dismissal, leaving both to the newer task.
			if (loadMore && (!isLoadMore || !TextUtils.equals(typeUuid, serviceTypeUuid))) {
				return;
			}
			try {
				ServiceMessage serviceMessage = JsonUtil.parseServiceMessageJson(result);
				// Any code other than 1000 leaves the current list, totals and adapter unchanged,
				// and a failed load-more gives its page back so the next one asks for it again.
				if (serviceMessage != null && serviceMessage.getCode() == 1000) {
					totalCount = serviceMessage.getTotalCount();
					totalPageCount = serviceMessage.getTotalPages();

					// isLoadMore, as the caller set it before execute, decides whether this page is
					// appended or replaces the whole adapter.
					if (loadMore) {// 设置加载更多
						if (serviceMessage.getServiceList() != null) {
							adapterService.addList(serviceMessage.getServiceList());
							adapterService.notifyDataSetChanged();
						}
					} else {// 定位到第一项
						// A fresh load builds a new adapter from the returned page instead of
						// adding to the old one.
						adapterService = new AdapterService(getActivity(), serviceMessage.getServiceList(), null);
						adapterService.setDeleteIconHide(true);
						mlv_service_content.setAdapter(adapterService);
					}
				} else if (loadMore) {
					pageNo--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after success, a failure code or a caught exception alike.
			onLoad();
			dialog.dismiss();
		}
	}

	private class AsyncGetServiceTypeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", ((ActivityMain) getActivity()).getPref().getString("uuid", ""));
				map.put("ticket", ((ActivityMain) getActivity()).getPref().getString("ticket", ""));

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead()
						+ getString(R.string.serviceType_getServiceTypeList), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				ServiceType serviceType = JsonUtil.parseServiceTypeJson(result);
				// For any other code the grid stays empty and no list is requested. An exception,
				// such as one from a null parse result, is caught and nothing loads.
				if (serviceType.getCode() == 1000) {
					List<ServiceTypeItem> list = addHeadItem(serviceType.getServiceTypeList());
					// Copied before showList is built, so wholeList keeps every entry even though
					// the sublist and footer work on list itself.
					wholeList = new ArrayList<ServiceTypeItem>();
					for (int i = 0; i < list.size(); i++) {
						wholeList.add(list.get(i));
					}
					// For example, 12 server types plus "all" give 13 entries, so the grid shows 8
					// plus "more". With exactly 9 entries, all of them show and there is no "more"
					// cell.
					if (list.size() > 9) {
						showList = addFooterItem(list.subList(0, 8));
					} else {
						showList = list;
					}
					adapterServiceType = new AdapterServiceType(getActivity(), showList);
					((ServiceTypeItem) adapterServiceType.getItem(0)).setSelected(true);
					mgv_service_type.setAdapter(adapterServiceType);
					// The first list load is a fresh one and uses the empty uuid set in
					// onCreateView.
					isLoadMore = false;
					new AsyncGetServiceListTask().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
