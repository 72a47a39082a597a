/*
 * Shows a paged, pull-to-refresh list of road-show entries. Each page is fetched by an AsyncTask
 * that posts the current pageNo; the isAddMore flag decides whether the result replaces the
 * adapter or is appended to it, and pageCount from the response caps load-more. Tapping an entry
 * opens a web detail page with the entry's uuid in the URL, the session ticket and uuid as post
 * data, and the item itself in the extras. The road-show button opens RoadShowActivity for
 * logged-in users and the login page for tourists.
 */
package com.hq88.celsp.activity.capital;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.CapitalAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalItem;
import com.hq88.celsp.model.CapitalListModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 路演列表
 */
public class CapitalActivity extends ActivityFrame implements
		XListView.IXListViewListener {
	/**
	 * Relative path appended to the API head; the item's capitalUuid is added as the only query
	 * parameter.
	 */
	private static String DETAIL_URL = "api/capital_livePre.do?";
	// 流程页面
	private TextView road_show;
	// 返回键
	private ImageView back;
	private CapitalAdapter adapter;
	/**
	 * 1-based page currently requested; load-more moves it forward before fetching.
	 */
	private int pageNo;
	/**
	 * Total page count from the last successful response; it is 0 until one arrives, so a
	 * load-more before that reports no more.
	 */
	private int pageCount;
	private XListView lv_capital;
	/**
	 * True while a load-more request is in flight; it picks append over replace and tells
	 * onPostExecute whether to step pageNo back.
	 */
	private boolean isAddMore;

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
	protected void initVariable() {
		setContentView(R.layout.activity_capital);
		// The waiting dialog is shown here and closed by the first list response.
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
	}

	@Override
	protected void initView() {
		lv_capital = (XListView) findViewById(R.id.lv_capital);
		road_show = (TextView) findViewById(R.id.road_show);
		back = (ImageView) findViewById(R.id.back);
		// 设置上拉刷新
		lv_capital.setPullLoadEnable(true);
		lv_capital.setXListViewListener(this);
	}

	@Override
	protected void initListener() {
		// 路演按钮
		road_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击路演按钮，判断是否登录
				if (!AppCelsp.getInstance().isTourist()) {
					Intent intent = new Intent(CapitalActivity.this,
							RoadShowActivity.class);
					startActivity(intent);
				} else {
					openActivity(ActivityLogin.class);
				}
			}
		});
		// 返回箭头键
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		// 列表监听
		lv_capital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String itemUuid;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one past the adapter index, so position 1 reads item 0.
				itemUuid = ((CapitalItem) adapter.getItem(position - 1))
						.getCapitalUuid();

				Intent intent = new Intent(CapitalActivity.this.mContext,
						CapitalDetailImpWebActivity.class);

				String url = AppCelsp.getInstance().getApiHead() + DETAIL_URL + "capitalUuid=" + itemUuid;
				intent.putExtra("url", url);
				// Session credentials go as a form-encoded body, separate from the uuid in the
				// URL.
				intent.putExtra("postData", "ticket=" + pref.getString("ticket", "") + "&uuid=" + pref.getString("uuid", ""));

				// 把传递过来的item里面的值传递到详情界面
				Bundle bundle = new Bundle();
				bundle.putSerializable("capitalItem",
						(CapitalItem) adapter.getItem(position - 1));
				intent.putExtras(bundle);

				// capitalUuid is only added when the item has one; the URL above is built either
				// way.
				if (itemUuid != null) {
					intent.putExtra("capitalUuid", itemUuid);
				}
				Log.i("cxy", "capitalUuid:" + itemUuid);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void bindData() {
		getDatas();
		new AsyncCapitalListTask().execute();
	}

	private void getDatas() {
		pageNo = 1;
		isAddMore = false;
	}

	@Override
	public int secondaryAction(int flag) {
		new AsyncCapitalListTask().execute();
		return 0;
	}

	private void onLoad() {
		lv_capital.stopRefresh();
		lv_capital.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		isAddMore = false;
		pageNo = 1;
		new AsyncCapitalListTask().execute();
	}

	@Override
	public void onLoadMore() {
		// With pageNo 2 and pageCount 3 one more page (3) is fetched; at pageNo 3 the list shows
		// its no-more state instead.
		if (pageNo < pageCount) {
			isAddMore = true;
			pageNo++;
			new AsyncCapitalListTask().execute();
		} else {
			showMsg(getResources().getString(R.string.message_no_more));
			// The refresh and load-more spinners are stopped here because no task will do it.
			onLoad();
			lv_capital.setNoMoreState();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 适配器
		if (adapter != null) {
			adapter = null;
		}
		if (dialog.isShowing() && dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private final class AsyncCapitalListTask extends
			AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead()
						+ getResources()
								.getString(R.string.get_capital_list_url);
				Map<String, String> map = new HashMap<String, String>();
				// Only the page number is sent; the list request carries no session fields.
				map.put("pageNo", pageNo + "");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			boolean relogin = false;
			try {
				if (result != null) {
					CapitalListModel capitalContent = JsonUtil
							.parseCapitalListJson(result);
					if (capitalContent != null) {
						if (capitalContent.getCode() == 1000) {
							// totalPages arrives as a string; a non-numeric value throws and is
							// caught below, skipping the list update.
							pageCount = Integer.parseInt(capitalContent
									.getTotalPages());
							ArrayList<CapitalItem> capitalList = capitalContent
									.getCapitalList();
							// An empty or missing list leaves the current adapter untouched.
							if (capitalList != null && capitalList.size() > 0) {
								if (!isAddMore) {
									// A first page or a refresh builds a new adapter, which drops
									// earlier rows.
									adapter = new CapitalAdapter(
											CapitalActivity.this, capitalList);
									lv_capital.setAdapter(adapter);
								} else {
									adapter.addUpdata(capitalList);
								}
							}
							// Clearing the flag here keeps the step-back below from undoing a
							// successful page.
							isAddMore = false;
						} else if (capitalContent.getCode() == 1004) {
							relogin = true;
							secondaryLogin(1);
						} else if (capitalContent.getCode() == 1001) {
							showMsg(capitalContent.getMessage());
						}
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
			// A failed load-more steps back, so the next one asks for the same page again (after 1004
			// the new login asks for it at once).
			if (isAddMore && !relogin) {
				pageNo--;
			}
			// Runs on every outcome so the pull spinners never stay visible.
			onLoad();
		}
	}
}
