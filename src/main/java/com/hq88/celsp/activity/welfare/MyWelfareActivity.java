/*
 * Shows the user's welfare list in a pull-to-refresh list that fetches one page at a time.
 * onCreate sets the page state, shows the loading dialog, wires the views and starts the first
 * fetch. After that, the pull-down and pull-up callbacks set pageNo and isAddMore before they
 * start a new AsyncMyWelfareListTask. The task posts uuid, ticket and page in the background. Its
 * onPostExecute either replaces the adapter for a fresh load or appends to it for a load-more,
 * stores the server's total page count and stops the list's refresh and load-more indicators.
 */
package com.hq88.celsp.activity.welfare;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.MyWelfareAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.MyWelfareItem;
import com.hq88.celsp.model.MyWelfareListModel;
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
 * @Description (福利列表)
 */
public class MyWelfareActivity extends ActivityFrame implements XListView.IXListViewListener {
	
	private ImageView back;
	private TextView tv_title;
	private XListView my_welfare;
	private LinearLayout ll_no_content;
	private LinearLayout ll_content;
	/**
	 * Every fresh load replaces this with a new instance, and a load-more only appends to it, so
	 * an instance must already exist when a load-more result arrives.
	 */
	private MyWelfareAdapter welfareAdapter;

	// 当前页码
	private int pageNo;
	// 总页数
	private int pageCount;
	// 是否是添加行为
	private boolean isAddMore;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDatas has to run before bindData so that the first request asks for page 1 as a fresh
		// load.
		getDatas();
		initVariable();
		initView();
		initListener();
		bindData();
	}
	
	@Override
	public int secondaryAction(int flag) {
		new AsyncMyWelfareListTask().execute();
		return 0;
	}
	
	private void getDatas(){
		// 从第一页开始
		pageNo = 1;
		// 是否是添加行为
		isAddMore = false;
	}
	
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mywelfare);
		// The dialog shown here is dismissed by the list task whatever its outcome.
		dialog = createLoadingDialog(MyWelfareActivity.this, getString(R.string.dialog_wait));
		dialog.show();
	}
	
	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		my_welfare = (XListView) findViewById(R.id.my_welfare);
		// Pull-up loading is always enabled, and onLoadMore decides whether another page exists.
		my_welfare.setPullLoadEnable(true);
		my_welfare.setXListViewListener(this);
		ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}
	
	@Override
	protected void initListener() {
		/*添加Listener*/
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Both indicators are stopped because one task serves refresh and load-more and does not know
	 * which one started it.
	 */
	private void onLoad() {
		my_welfare.stopRefresh();
		my_welfare.stopLoadMore();
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		new AsyncMyWelfareListTask().execute();
		
	}
	
	/**
	 * 下拉刷新时触发
	 */
	@Override
	public void onRefresh() {
		isAddMore = false;
		pageNo = 1;
		// 更新页面数据
		new AsyncMyWelfareListTask().execute();
	}

	/**
	 * 上拉加载时触发
	 */
	@Override
	public void onLoadMore() {
		// pageCount comes from the last successful response and is 0 before one arrives. With
		// pageNo 2 and pageCount 3 this fetches page 3; with both at 3 it reports that there is no
		// more data.
		if (pageNo < pageCount) {
			isAddMore = true;
			pageNo += 1;
			// 更新页面数据
			new AsyncMyWelfareListTask().execute();
		} else {
			showMsg(R.string.message_no_more);
			onLoad();
			my_welfare.setNoMoreState();
		}
	}
	
	private final class AsyncMyWelfareListTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.myWelfareList_url);
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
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
				// Any exception, network failures included, leaves result null, and onPostExecute
				// treats that as a failed request.
				result = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					MyWelfareListModel model = JsonUtil
							.parseMyWelfareListModelJson(result);
					if (model != null) {
						if (model.getCode() == 1000) {
							// totalPages arrives as a string, and a non-numeric value throws into
							// the catch below, so the list is not updated.
							pageCount = Integer.parseInt(model.getTotalPages());
							ArrayList<MyWelfareItem> welfareList = model.getMyList();
							// When isAddMore is false this is a fresh load, so a new adapter
							// replaces the old rows instead of appending to them.
							if (!isAddMore) {
								welfareAdapter = new MyWelfareAdapter(MyWelfareActivity.this, welfareList);
								my_welfare.setAdapter(welfareAdapter);
							} else {
								welfareAdapter.addUpdata(welfareList);
							}
							// The empty-state panel is shown only when the adapter holds no items
							// after this response.
							if(welfareAdapter.getList() == null || welfareAdapter.getList() .size() == 0){
								ll_no_content.setVisibility(View.VISIBLE);
								ll_content.setVisibility(View.GONE);
							}
							// Reset so that the next request is a fresh load unless onLoadMore
							// sets the flag again.
							isAddMore = false;
							dialog.dismiss();
						}else if (model.getCode() == 1004) {
							dialog.dismiss();
							// Code 1004 hands over to the base class's re-login flow, code 1001
							// shows the server's message, and any other code leaves the list
							// unchanged.
							secondaryLogin(1);
						} else if (model.getCode() == 1001) {
							dialog.dismiss();
							showMsg(model.getMessage());
						}
					}
				} catch (Exception e) {
					dialog.dismiss();
					e.printStackTrace();
				}
			} else if (isAddMore) {
				// A failed load-more gives its page back, so the next pull asks for it again.
				pageNo -= 1;
			}
			// Runs on every outcome, including a null result from a failed request, so refresh and
			// load-more always stop and the loading dialog closes.
			dialog.dismiss();
			onLoad();
		}
	}

	
}
