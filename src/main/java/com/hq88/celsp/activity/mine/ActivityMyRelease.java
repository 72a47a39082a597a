/*
 * Shows the signed-in user's own business posts in a pull-to-refresh list that is paged from the
 * server, and lets the user delete a post after a confirmation screen. bindData starts the first
 * page load. Refresh resets pageNo to 1 and load-more raises it; the list task's reply clears the
 * rows for page 1, appends the returned rows, and steps pageNo back when a later page fails. A
 * delete stores the row position and server id in fields, opens a confirmation activity under
 * request code 101, and onActivityResult then runs the delete task. A reply code of 1004 raises
 * secondaryLoginTimes and calls secondaryLogin with flag 1 or 2, the same flags secondaryAction
 * uses to rerun the list or delete task.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.bussiness.ActivityBussinessPhotoView;
import com.hq88.celsp.adapter.AdapterMyBussiness;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.BussinesList;
import com.hq88.celsp.model.BussinesListInfo;
import com.hq88.celsp.model.BussinessListImgPathInfo;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的发布列表
 */
public class ActivityMyRelease extends ActivityFrame implements AdapterMyBussiness.CallBack, XListView.IXListViewListener {

	private ImageView back;
	private TextView tv_title;

	private XListView mlv_bussiness_content;
	private AdapterMyBussiness adapterMyBussiness;

	/**
	 * Set by executDeleteIten before the confirmation screen opens and read by the delete task
	 * after it closes, so they carry the chosen row across that screen.
	 */
	private int deletePosition;
	private String deleteUuid;

	/**
	 * One-based page number sent with each list request and changed only by onRefresh, onLoadMore
	 * and the failure rollback.
	 */
	private int pageNo = 1;
	/**
	 * Both totals come from the last successful reply and start at 0, so a load-more before any
	 * reply reports that there is nothing more.
	 */
	private int totalPages;
	private int totalCount;

	private LinearLayout ll_no_content;
	private LinearLayout ll_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 // 101 matches the request code used in executDeleteIten, and only RESULT_OK counts as
	 // confirmation; the dialog was already built in bindData.
	 if(requestCode==101&&resultCode==RESULT_OK){
		 dialog.show();
			new AsyncDeleteTask().execute();
	 }
	 }

	@Override
	public int secondaryAction(int flag) {
		// Flag 1 reruns the list load and flag 2 reruns the delete, matching the secondaryLogin
		// calls; the under-5 check caps the retries.
		switch (flag) {
		case 1:// 刷新列表
			if (secondaryLoginTimes < 5)
				new AsyncBussinessListTask().execute();
			break;
		case 2:
			if (secondaryLoginTimes < 5)
				new AsyncDeleteTask().execute();
			break;
		}

		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_my_release);
	}

	@Override
	protected void initView() {
		ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mlv_bussiness_content = (XListView) findViewById(R.id.mlv_bussiness_content);
		// Turns on the footer that triggers onLoadMore.
		mlv_bussiness_content.setPullLoadEnable(true);
	}

	@Override
	protected void initListener() {
		mlv_bussiness_content.setXListViewListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMyRelease.this.finish();
			}
		});

	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		adapterMyBussiness = new AdapterMyBussiness(this, new ArrayList<BussinesListInfo>(), this);
		mlv_bussiness_content.setAdapter(adapterMyBussiness);

		// This one loading dialog is shared by both tasks and by onActivityResult, so it must
		// exist before any of them runs.
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncBussinessListTask().execute();
	}

	private final class AsyncBussinessListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String apiRoot = AppCelsp.getInstance().getApiHead();
			String url = apiRoot + getResources().getString(R.string.bussiness_list);
			String result = null;

			try {
				// Missing login preferences are sent as empty strings; myBusiness is a fixed value
				// sent with every page request.
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("pageNo", pageNo + "");
				map.put("myBusiness", "2");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Set<Entry<String, String>> set = map.entrySet();
					for (Entry<String, String> entry : set) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}

				// Any exception leaves result null, which onPostExecute treats as a failed load.
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("yafend", "提交" + map.keySet());
				Log.i("yafend", "返回" + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Stays true for a null result, a parse error, code 1001 or any unknown code; only
			// 1000 and 1004 clear it.
			boolean failed = true;
			if (result != null) {
				try {
					BussinesList myBusiness = JsonUtil.parseBussinessListJson(result);
					if (myBusiness.getCode() == 1000) { // 成功获取数据
						failed = false;

						totalPages = myBusiness.getTotalPages();
						totalCount = myBusiness.getTotalCount();
						// Old rows are cleared only once page 1 has succeeded, so a failed refresh
						// keeps the list on screen.
						if (pageNo == 1) {
							adapterMyBussiness.getList().clear();
							adapterMyBussiness.notifyDataSetChanged();
						}

						if (myBusiness.getBusinessList() != null) {
							adapterMyBussiness.addData(myBusiness.getBusinessList());
							adapterMyBussiness.notifyDataSetChanged();
						}
						if ((adapterMyBussiness.getList() == null) || (adapterMyBussiness.getList().size() == 0)) {
							ll_no_content.setVisibility(View.VISIBLE);
							ll_content.setVisibility(View.GONE);
						}
						
					} else if (myBusiness.getCode() == 1001) {
						showMsg(myBusiness.getMessage());
					} else if (myBusiness.getCode() == 1004) {
						// 1004 is not counted as a failure, so pageNo keeps its value and the
						// retry through secondaryAction asks for the same page.
						failed = false;
						secondaryLoginTimes++;
						secondaryLogin(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A failed load-more steps the page back, so the next one asks for the same page again.
			if (failed && pageNo > 1) {
				pageNo--;
			}
			// Refresh and load-more run without showing the dialog; dismissing it here covers the
			// first load, and onLoadComplete stops both list spinners in every case.
			dialog.dismiss();
			onLoadComplete();
		}

	}

	private void onLoadComplete() {
		mlv_bussiness_content.stopRefresh();
		mlv_bussiness_content.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The list task appends pages through addData; page 1's reply clears the old rows first, so
		// the first page does not show twice and a failed refresh keeps them.
		pageNo = 1;
		new AsyncBussinessListTask().execute();
	}

	@Override
	public void onLoadMore() {
		// For example, with totalPages 3 and pageNo 3 the footer switches to its no-more state;
		// with pageNo 2 the page becomes 3 and is fetched.
		if ((adapterMyBussiness.getCount() >= totalCount) || (pageNo >= totalPages)) {
			showMsg(R.string.message_no_more);
			onLoadComplete();
			mlv_bussiness_content.setNoMoreState();
		} else {
			pageNo++;
			new AsyncBussinessListTask().execute();
		}
	}

	@Override
	public void executDeleteIten(int position) {
		this.deletePosition=position;
		// The id is read at tap time from the adapter's list, and the index is kept so the same
		// row can be removed locally after the server confirms.
		deleteUuid = ((BussinesListInfo) adapterMyBussiness.getList().get(this.deletePosition)).getBusinessUuid();
		startActivityForResult(new Intent(this, AlertDialog.class).putExtra("msg",
				getString(R.string.message_delete_request)), 101);
	}

	private final class AsyncDeleteTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String apiRoot = AppCelsp.getInstance().getApiHead();
			String url = apiRoot + getResources().getString(R.string.business_deleteByid);
			String result = null;

			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// deleteUuid comes from the last executDeleteIten call, so a 1004 retry resends
				// the same post id.
				map.put("businessUuid", deleteUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Set<Entry<String, String>> set = map.entrySet();
					for (Entry<String, String> entry : set) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}

				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("yafend", "提交" + map.keySet());
				Log.i("yafend", "返回" + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelBase baseMessage = JsonUtil.parseBaseMessageJson(result);
					if (baseMessage.getCode() == 1000) { // 删除成功

						// Removes by the stored index, which relies on the row still sitting at
						// that position when the reply arrives.
						adapterMyBussiness.getList().remove(deletePosition);
						adapterMyBussiness.notifyDataSetChanged();
						showMsg(baseMessage.getMessage());
						if ((adapterMyBussiness.getList() == null) || (adapterMyBussiness.getList().size() == 0)) {
							ll_no_content.setVisibility(View.VISIBLE);
							ll_content.setVisibility(View.GONE);
						}
					} else if (baseMessage.getCode() == 1001) {
						showMsg(baseMessage.getMessage());
					} else if (baseMessage.getCode() == 1004) {
						// Flag 2 makes secondaryAction rerun this delete task with the stored
						// deleteUuid.
						secondaryLoginTimes++;
						secondaryLogin(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
		}

	}

	/**
	 * This and the other empty callbacks below are AdapterMyBussiness.CallBack hooks that this
	 * screen leaves without effect.
	 */
	@Override
	public void executPutOrDeleteLikeTask(View v) {

	}

	@Override
	public void executPutCommentTask(View v) {

	}

	@Override
	public void executPutMoodTask(View v) {

	}

	@Override
	public void executDeleteMoodTask(View v) {

	}

	@Override
	public void executonImageGridClick(View v, int pisitionPicture) {
		// The adapter tags the grid view with the row's model; full-size and thumbnail paths are
		// copied in the same order, and position tells the viewer which picture to open.
		BussinesListInfo bussinesInfo = (BussinesListInfo) v.getTag(R.id.tag_first);
		Intent intent = new Intent();
		String picS[] = new String[bussinesInfo.getImgList().size()];
		String picM[] = new String[picS.length];
		for (int i = 0; i < picS.length; i++) {
			picS[i] = bussinesInfo.getImgList().get(i).getImg();
			picM[i] = bussinesInfo.getImgList().get(i).getMinImg();
		}
		intent.putExtra("pictureListMin", picM);
		intent.putExtra("pictureList", picS);
		intent.putExtra("position", pisitionPicture);
		intent.setClass(this, ActivityBussinessPhotoView.class);
		startActivity(intent);

	}

	@Override
	public void executToHomePage(View v) {

	}

	@Override
	public void executonLongClick(View v) {

	}

	@Override
	public void executonCommentClick(View v, int position) {

	}

	@Override
	public void executonCommentLongClick(View v, int position) {

	}

	@Override
	public void executonZhankai(View v) {

	}

	@Override
	public void executonShouqi(View v, boolean isLongSign) {

	}

	@Override
	public void executOpenBigPicture(View v) {
		// Opens only the row's first image and passes no position, unlike the grid handler above.
		BussinesListInfo bussinesInfo = (BussinesListInfo) v.getTag(R.id.tag_first);
		Intent intent = new Intent();
		String picS[] = new String[1];
		String picM[] = new String[1];
		picS[0] = bussinesInfo.getImgList().get(0).getImg();
		picM[0] = bussinesInfo.getImgList().get(0).getMinImg();
		intent.putExtra("pictureListMin", picM);
		intent.putExtra("pictureList", picS);
		intent.setClass(this, ActivityBussinessPhotoView.class);
		startActivity(intent);

	}

	@Override
	public void executonOneImageClick(View v, String picM, String picS) {

	}

	@Override
	public void click(View v) {
	}

}
