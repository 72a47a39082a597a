/*
 * Shows a paged, pull-to-refresh list of capital entries for the logged-in user and opens a web
 * detail page when one is tapped. bindData shows a loading dialog and starts the first
 * AsyncCapitalListTask. onRefresh and onLoadMore set pageNo and isLoadMore before starting another
 * task, and onPostExecute reads those same fields to either replace or extend the adapter's list.
 * A response code of 1004 leads to secondaryLogin(1), and secondaryAction(1) refetches the list
 * while secondaryLoginTimes stays below 5.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.CapitalAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalItem;
import com.hq88.celsp.model.CapitalListModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.celsp.web.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityMyApply extends ActivityFrame implements XListView.IXListViewListener {
	private ImageView back;
	private TextView tv_title;
	private LinearLayout ll_no_content;
	private LinearLayout ll_content;
	private CapitalAdapter adapter;
	/**
	 * True while the pending request is for a further page: onPostExecute then appends to the
	 * adapter, and a failed request rolls pageNo back.
	 */
	private boolean isLoadMore;
	/**
	 * Total pages from the last successful response; it stays 0 until then, so onLoadMore before
	 * any response goes straight to the no-more branch.
	 */
	private int pageCount;
	private int pageNo = 1;// 页码,默认为1
	private XListView lv_capital;
	/**
	 * Relative path joined to the API head, with a capitalUuid query parameter added per item.
	 */
	private static String DETAIL_URL = "api/capital_livePre.do?";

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
		switch (flag) {
		case 1:
			// Flag 1 is what onPostExecute passes to secondaryLogin on code 1004, after raising
			// secondaryLoginTimes, so the list is refetched at most while that count is below 5.
			if (secondaryLoginTimes < 5) {
				new AsyncCapitalListTask().execute();
			}
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	protected void initVariable() {
		this.setContentView(R.layout.activity_my_apply);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_capital = (XListView) findViewById(R.id.lv_capital);
		ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_capital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String itemUuid;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				// The adapter index is taken as position minus one, so the first data row is
				// expected at list position 1.
				itemUuid = ((CapitalItem) adapter.getItem(position - 1)).getCapitalUuid();
				String url = AppCelsp.getInstance().getApiHead() + DETAIL_URL + "capitalUuid=" + encodeParam(itemUuid);
				intent.putExtra("url", url);
				// Session values are sent as a form-encoded body; a missing preference becomes an
				// empty value.
				intent.putExtra("postData", "ticket=" + encodeParam(pref.getString("ticket", "")) + "&uuid=" + encodeParam(pref.getString("uuid", "")));
				startActivity(intent);
			}
		});
	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding; UTF-8 is required on
	 * every Java platform, so the fallback to raw text is only for the checked exception.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);

		lv_capital.setXListViewListener(this);
		// Enables the pull-up gesture that calls onLoadMore.
		lv_capital.setPullLoadEnable(true);

		dialog = createLoadingDialog(ActivityMyApply.this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncCapitalListTask().execute();
	}

	@Override
	public void onRefresh() {
		// A refresh always goes back to page 1 in replace mode, discarding appended pages when the
		// result arrives.
		pageNo = 1;
		isLoadMore = false;
		new AsyncCapitalListTask().execute();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// Example: with pageCount 3 and pageNo 2, pageNo becomes 3 and a request is sent; at
		// pageNo 3 the list is put into its no-more state instead.
		if (pageNo < pageCount) {
			pageNo++;
			new AsyncCapitalListTask().execute();
		} else {
			showMsg(R.string.message_no_more);
			lv_capital.stopLoadMore();
			lv_capital.stopRefresh();
			lv_capital.setNoMoreState();
		}
	}

	private final class AsyncCapitalListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.get_capital_list_url);
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("capitalType", "1");// 资金类型
				// pageNo is read when the background task runs, after onRefresh or onLoadMore has
				// set it.
				map.put("pageNo", pageNo + "");// 页码
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// Any exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("yafend", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					// 解析Json
					CapitalListModel capitalContent = JsonUtil.parseCapitalListJson(result);
					if (capitalContent.getCode() == 1000) {
						// totalPages arrives as a string; if it does not parse, the catch below
						// skips the list update.
						pageCount = Integer.parseInt(capitalContent.getTotalPages());
						ArrayList<CapitalItem> capitalList = capitalContent.getCapitalList();
						if (isLoadMore) {
							adapter.addList(capitalList);
							adapter.notifyDataSetChanged();
						} else {
							adapter = new CapitalAdapter(ActivityMyApply.this, capitalList);
							lv_capital.setAdapter(adapter);
						}

						// Checked on the list the adapter now holds, so an empty appended page
						// does not hide rows already shown.
						if (adapter.getList() == null || adapter.getList().size() == 0) {
							ll_no_content.setVisibility(View.VISIBLE);
							ll_content.setVisibility(View.GONE);
						}
					} else if (capitalContent.getCode() == 1004) {
						secondaryLoginTimes++;
						secondaryLogin(1);
					} else if (capitalContent.getCode() == 1001) {// 请求失败
						showMsg(capitalContent.getMessage());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showMsg(R.string.message_connection_network_false);
				if (isLoadMore) {
					// Undoes the increment from onLoadMore so the next pull asks for the same page
					// again.
					pageNo--;
				}
			}
			// Runs for every outcome so the refresh and load-more indicators and the loading
			// dialog always close.
			lv_capital.stopLoadMore();
			lv_capital.stopRefresh();
			dialog.dismiss();
		}
	}

}
