/*
 * Lists the services the user has favourited in a pull-to-refresh list, page by page, and lets
 * each one be removed after a confirmation. AsyncGetServiceListTask reads the shared pageNo when
 * it runs. onRefresh sets pageNo to 1 so the reply replaces the rows, and onLoadMore advances it
 * so the reply is appended. totalCount and totalPageCount from each successful reply decide
 * whether more can be loaded. A deletion passes through three steps: deleteItem records the row
 * and its service uuid in fields, the confirmation returns under request code 101, and
 * AsyncDeleteServiceTask reads those fields. Either task answers code 1004 by counting a retry and
 * calling secondaryLogin, which comes back through secondaryAction with flag 1 or 2.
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
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.service.ActivityServiceDetail;
import com.hq88.celsp.adapter.AdapterService;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.ServiceItem;
import com.hq88.celsp.model.ServiceMessage;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我收藏的服务
 *
 */
public class ActivityMyServiceCollect extends ActivityFrame implements XListView.IXListViewListener,AdapterService.CallBack {

	private XListView mlv_service_content;
	private LinearLayout ll_content;
	private LinearLayout ll_no_content;
	private ImageView back;
	private TextView tv_title;

	/**
	 * Pages are 1-based. onRefresh resets this to 1 and onLoadMore increments it before each extra
	 * request; a failed extra request steps it back.
	 */
	private int pageNo = 1;
	/**
	 * Both totals come from the last successful list reply and start at 0, so until the first
	 * reply arrives onLoadMore finds nothing more to load.
	 */
	private int totalCount;
	private int totalPageCount;

	private AdapterService adapterService;
	/**
	 * Row index and service uuid of the item awaiting deletion. They are set in deleteItem and
	 * read by AsyncDeleteServiceTask after the dialog returns, so a second delete request made
	 * before the first finishes overwrites them.
	 */
	private int deletePosition;
	private String serviceUuid;

	/**
	 * Unlike the profile screen, bindData runs only here, so the list is fetched on creation and
	 * later changes need a pull to refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_my_service_collect);
	}

	@Override
	protected void initView() {
		ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mlv_service_content = (XListView) findViewById(R.id.mlv_service_content);
		mlv_service_content.setPullLoadEnable(true);
	}

	@Override
	protected void initListener() {
		 mlv_service_content.setXListViewListener(this);
		 back.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 finish();
			 }
		 });
		 mlv_service_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 Intent intent = new Intent(ActivityMyServiceCollect.this,ActivityServiceDetail.class);
				 // The list position is one ahead of the adapter index, so a tap at position 1
				 // reads adapter row 0.
				 intent.putExtra("serviceUuid",((ServiceItem)adapterService.getItem(position-1)).getServiceUuid());
				 intent.putExtra("phoneNumber",((ServiceItem)adapterService.getItem(position-1)).getPhoneNumber());
				 startActivity(intent);
			 }
		 });
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		// A fresh adapter with an empty list is installed before the first request, so the task's
		// clear and addList always have a list to work on.
		adapterService = new AdapterService(this, new ArrayList<ServiceItem>(), this);
		adapterService.setDeleteIconHide(false);
		mlv_service_content.setAdapter(adapterService);

		// The loading dialog is created only here. The delete path reuses it with show(), and both
		// tasks dismiss it when they finish.
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncGetServiceListTask().execute();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 101:
				// Only a confirmed dialog starts the deletion; a cancel leaves deletePosition and
				// serviceUuid set but unused.
				if(resultCode == RESULT_OK){
					dialog.show();
					new AsyncDeleteServiceTask().execute();
				}
				break;
		}
	}
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both the refresh and the load-more indicators, since either may be running when a
		// request ends.
		mlv_service_content.stopRefresh();
		mlv_service_content.stopLoadMore();
	}

	/*
		下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The rows stay until page 1 comes back and replaces them, so a failed refresh keeps them.
		pageNo = 1;
		new AsyncGetServiceListTask().execute();
	}
	/*
		上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Loading more needs both fewer rows than the server total and a lower page than its page
		// count. Example: with 10 rows shown, totalCount 25, pageNo 1 and totalPageCount 3, page 2
		// is requested. With all 25 rows shown, the no-more message appears instead.
		if(adapterService.getCount()<totalCount && pageNo < totalPageCount){
		    pageNo +=1;
			new AsyncGetServiceListTask().execute();
		}else{
			Toast.makeText(this, R.string.message_no_more, Toast.LENGTH_SHORT).show();
			onLoad();
			mlv_service_content.setNoMoreState();
		}
	}

	@Override
	public void deleteItem(int position) {
		deletePosition = position;
		// Here the position indexes the adapter directly, unlike in the item click handler.
		serviceUuid = ((ServiceItem)adapterService.getItem(position)).getServiceUuid();
		startActivityForResult(new Intent(this, AlertDialog.class)
						.putExtra("msg", getString(R.string.message_delete_request)),
				101);
	}

	@Override
	public int secondaryAction(int flag) {
		// Flag 1 repeats the list request and flag 2 repeats the delete, matching the numbers each
		// task passes to secondaryLogin. Once secondaryLoginTimes reaches 5, nothing is sent.
		switch (flag) {
			case 1:
				if (secondaryLoginTimes < 5)
					new AsyncGetServiceListTask().execute();
				break;
			case 2:
				if (secondaryLoginTimes < 5)
					new AsyncDeleteServiceTask().execute();
				break;
			default:
				break;
		}
		return 0;
	}

	/**
	 * 删除我的服务
	 *
	 */
	private class AsyncDeleteServiceTask extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... params) {
			try{
				Map<String,String> map=new HashMap<String,String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// serviceUuid is the value that deleteItem stored when the dialog was opened.
				map.put("serviceUuid",serviceUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.deleteSerServiceFavorite), paramsPairs);
				// only parameter names are logged, the ticket stays out of the log
				Log.i("yafend", "提交:" + map.keySet());
				Log.i("yafend", "返回" + result);
				return result;
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Any exception raised while handling the reply is caught, so the dialog below is
				// still dismissed.
				ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
				if (baseMessage.getCode() == 1000) {
					// The row is removed locally by its stored position, without a reload. The
					// empty-state views replace the list once the last row is gone.
					adapterService.getList().remove(deletePosition);
					adapterService.notifyDataSetChanged();
					showMsg(baseMessage.getMessage());
					if(adapterService.getList() == null || adapterService.getList().size() == 0){
						ll_no_content.setVisibility(View.VISIBLE);
						ll_content.setVisibility(View.GONE);
					}
				}else if (baseMessage.getCode() == 1001) {
					showMsg(baseMessage.getMessage());
				}else if (baseMessage.getCode() == 1004) {
					secondaryLoginTimes += 1;
					secondaryLogin(2);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			dialog.dismiss();

		}
	}

	/**
	 * 我收藏的服务列表
	 */
	private class AsyncGetServiceListTask extends AsyncTask<Void,Void,String>{
		@Override
		protected String doInBackground(Void... params) {
			try{
				Map<String,String> map=new HashMap<String,String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// pageNo is read when the background step runs, so it carries the value that
				// onRefresh or onLoadMore set just before execute.
				map.put("pageNo", ""+pageNo);
                map.put("myService", "2");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.service_getServiceListByParam), paramsPairs);
				// only parameter names are logged, the ticket stays out of the log
				Log.i("yafend", "提交:" + map.keySet());
				Log.i("yafend", "返回" + result);
				return result;
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// failed stays true unless the reply carries code 1000 or 1004; a reply that throws
			// while it is handled also counts as failed.
			boolean failed = true;
			try{
				ServiceMessage serviceMessage = JsonUtil.parseServiceMessageJson(result);
				if(serviceMessage.getCode() == 1000){
					failed = false;
					// The totals are refreshed from every successful page, so onLoadMore compares
					// against the latest counts.
					totalCount = serviceMessage.getTotalCount();
					totalPageCount = serviceMessage.getTotalPages();
					if(pageNo == 1){
						adapterService.getList().clear();
						adapterService.notifyDataSetChanged();
					}
					if(serviceMessage.getServiceList() != null){
						// Each later page is appended; page 1 replaces the rows.
						adapterService.addList(serviceMessage.getServiceList());
						adapterService.notifyDataSetChanged();
					}
					// When no rows remain after this reply, the empty-state views replace the
					// list.
					if(adapterService.getList() == null || adapterService.getList().size() == 0){
						ll_no_content.setVisibility(View.VISIBLE);
						ll_content.setVisibility(View.GONE);
					}
				}else if (serviceMessage.getCode() == 1004) {
					failed = false;
					// Code 1004 counts as handled rather than failed, so pageNo is kept for the
					// repeat that secondaryAction(1) sends.
					secondaryLoginTimes += 1;
					secondaryLogin(1);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// A failed load-more steps the page back, so the next one asks for the same page again.
			if (failed && pageNo > 1) {
				pageNo -= 1;
			}
			// Runs for every outcome, so neither the list indicators nor the loading dialog stay
			// up.
			onLoad();
			dialog.dismiss();
		}
	}

}
