/*
 * Shows a paged, pull-to-refresh list of one user's posts, either the signed-in user's or another
 * user's passed in as "objectiveUuid", and lets the viewer like, unlike and delete posts and open
 * their pictures. onCreate sets up the layout, views, data and listener in that order, and
 * bindData picks the adapter mode and sends the first page request. AsyncMyPageMessageTask posts
 * the shared pageNo with the stored uuid and ticket and merges the reply into the adapter's list.
 * Refresh, load-more and a successful delete all lead back to that task. The like, unlike and
 * delete tasks post the same uuid and ticket plus a post uuid, then act on reply codes 1000, 1001
 * and, in some tasks, 1004.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.bussiness.ActivityBussinessPhotoView;
import com.hq88.celsp.adapter.AdapterBussinessCircle;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.BussinesList;
import com.hq88.celsp.model.BussinesListInfo;
import com.hq88.celsp.model.BussinessListImgPathInfo;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.utility.Utils;
import com.hq88.celsp.view.ContactTipsDialog;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人页面动态展示
 */
public class ActivityMyPageBussiness extends ActivityFrame implements
		XListView.IXListViewListener, AdapterBussinessCircle.CallBack {

	private TextView tv_title;
	private XListView lv_content;
	private AdapterBussinessCircle adapterCircle;
	/**
	 * Every list request shares this page number. The task reads it in doInBackground, so the
	 * value sent is the one current when the background work runs.
	 */
	private int pageNo = 1;//分页页码
	private BussinesList bussinesList;
	/**
	 * Set only from a successful page-1 reply. It starts at 0, so a load-more before any success
	 * goes straight to the "no more" branch.
	 */
	private int totalPageCount;
	/**
	 * Given to the adapter in bindData. The list task clears and appends through
	 * adapterCircle.getList() and addList.
	 */
	private ArrayList<BussinesListInfo> list = new ArrayList<BussinesListInfo>();
	/**
	 * Null or empty means the signed-in user's own feed; the list task then sends the stored uuid
	 * as userUuid.
	 */
	private String objectiveUuid;//其他用户uuid

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initVariable sets the content view, so it must run before initView looks up views.
		// bindData uses lv_content, so initView must run before bindData.
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	/**
	 * 列表刷新
	 */
	@Override
	public void onRefresh() {
		// The rows stay until page 1 comes back and replaces them; totalPageCount is only re-read
		// then too.
		pageNo = 1;
		new AsyncMyPageMessageTask().execute();
	}

	/**
	 * 列表加载更多
	 */
	@Override
	public void onLoadMore() {
		// Example: with totalPageCount 3, pages 1 and 2 lead to a request for the next page, while
		// pageNo 3 shows "no more". pageNo is raised before the task runs, and a failed reply
		// steps it back.
		if (totalPageCount > pageNo) {
			pageNo++;
			new AsyncMyPageMessageTask().execute();
		} else {
			showMsg(R.string.message_no_more);
			lv_content.stopLoadMore();
			lv_content.stopRefresh();
			// Both indicators are stopped first, so the list is not left spinning when no request
			// is sent.
			lv_content.setNoMoreState();
		}

	}

	@Override
	public void click(View v) {

	}

	/**
	 * （多图）打开大图
	 */
	@Override
	public void executonImageGridClick(View v, int pisitionPicture) {
		// The clicked view carries its post under tag_first. The post's image list supplies every
		// URL.
		BussinesListInfo bussinesInfo = (BussinesListInfo) v
				.getTag(R.id.tag_first);
		Intent intent = new Intent();
		int pictureCount = bussinesInfo.getImgList().size();
		String[] picS = new String[pictureCount];
		String[] picM = new String[pictureCount];
		// Builds two arrays with matching indexes, full-size images in picS and small images in
		// picM, so the viewer can pair them by position.
		for (int i = 0; i < pictureCount; i++) {
			picS[i] = ((BussinessListImgPathInfo) bussinesInfo.getImgList().get(i)).getImg();
			picM[i] = ((BussinessListImgPathInfo) bussinesInfo.getImgList().get(i)).getMinImg();
		}
		intent.putExtra("pictureListMin", picM);
		intent.putExtra("pictureList", picS);
		// Tells the viewer which picture to show first, such as 2 for the third image in the grid.
		intent.putExtra("position", pisitionPicture);
		intent.setClass(mContext, ActivityBussinessPhotoView.class);
		startActivity(intent);

	}

	/**
	 * 取消赞
	 * @param businessUuid 商友圈uuid
	 */
	@Override
	public void executPraiseCancel(String businessUuid) {
		new AsyncBussinessPraiseCancelTask(businessUuid).execute();
	}

	/**
	 * 点赞
	 * @param businessUuid 商友圈uuid
	 */
	@Override
	public void executPraise(String businessUuid) {
		new AsyncBussinessPraiseTask(businessUuid).execute();
	}

	/**
	 * （单图）打开大图
	 */
	@Override
	public void executonOneImageClick(View v, String pathMax, String pathMin) {

	}

	/**点赞
	 */
	@Override
	public void executPutOrDeleteLikeTask(View v) {

	}

	/**
	 * 发表评论
	 */
	@Override
	public void executPutCommentTask(View v) {

	}

	/**
	 * 发表动态
	 */
	@Override
	public void executPutMoodTask(View v) {

	}

	/**
	 * 删除动态
	 */
	@Override
	public void executDeleteMoodTask(View v) {

	}

	/**
	 * 跳转个人页面
	 */
	@Override
	public void executToHomePage(View v) {

	}

	/**
	 * 长按复制
	 */
	@Override
	public void executonLongClick(View v) {

	}

	@Override
	public void executonCommentClick(View view, int postion) {
	}

	@Override
	public void executonCommentLongClick(View view, int postion) {
	}

	@Override
	public void executonZhankai(View v) {
		
	}

	@Override
	public void executonShouqi(View v, boolean isLongSign) {
		
	}

	/**
	 * （单图）打开大图
	 */
	@Override
	public void executOpenBigPicture(View v) {
		// Single-image case: reads index 0 of the post's image list and sends no "position" extra.
		BussinesListInfo bussinesInfo = (BussinesListInfo) v
				.getTag(R.id.tag_first);
		Intent intent = new Intent();
		String[] picBigs = new String[1];
		String[] picMins = new String[1];
		picBigs[0] = ((BussinessListImgPathInfo) bussinesInfo.getImgList().get(0)).getImg();
		picMins[0] = ((BussinessListImgPathInfo) bussinesInfo.getImgList().get(0)).getMinImg();
		intent.putExtra("pictureListMin", picMins);
		intent.putExtra("pictureList", picBigs);
		intent.setClass(mContext, ActivityBussinessPhotoView.class);
		startActivity(intent);
	}

	@Override
	public void executTalk(int position) {

	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.fragment_my_page_bussiness);
	}

	@Override
	protected void initView() {
		lv_content = (XListView) findViewById(R.id.lv_content);
		// Uses the inherited image options field, which is set before bindData attaches the
		// adapter that draws the images.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big).cacheInMemory(true)
				.cacheOnDisk(true).build();
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		// title is inherited from ActivityFrame.
		tv_title.setText(title);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	}

	@Override
	protected void initListener() {
		lv_content.setXListViewListener(this);
	}

	/**
	 * 绑定数据
	 */
    @Override
	protected void bindData() {
    	Intent intent = getIntent();
		if (intent != null) {
			objectiveUuid = intent.getStringExtra("objectiveUuid");
		}
		pageNo = 1;
		// Another user's page only when the id is non-empty and differs from the stored uuid. If
		// the intent carries the viewer's own uuid, the "ActivityMyPage" mode is used.
		if (objectiveUuid!=null&&!objectiveUuid.equals("")
				&&!objectiveUuid.equals(pref.getString("uuid", ""))){//查看其他用户页面
			adapterCircle = new AdapterBussinessCircle(mContext,
					list, this, "FragmentBusiness");
		}else{//个人动态
			adapterCircle = new AdapterBussinessCircle(mContext,
					list, this, "ActivityMyPage");
		}
		

		// 请求服务器，获取信息
		dialog = Utils.createLoadingDialog(mContext,
				getString(R.string.xlistview_header_hint_loading));
		// This loading dialog stays up until the first list reply's onPostExecute dismisses it.
		dialog.show();
		lv_content.setPullLoadEnable(true);
		lv_content.setAdapter(adapterCircle);
		// First page request; pageNo was just set to 1, so the reply sets totalPageCount.
		new AsyncMyPageMessageTask().execute();
    }

	/**
	 * 点赞任务
	 * 
	 */
	private class AsyncBussinessPraiseTask extends
			AsyncTask<Void, Void, String> {
		/**
		 * The uuid of the post being liked, sent as businessUuid.
		 */
		private String businessUuid;

		public AsyncBussinessPraiseTask(String businessUuid) {
			this.businessUuid = businessUuid;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead()
						+ AppCelsp.getInstance().getResources()
								.getString(R.string.bussiness_zan);
				HashMap<String, String> map = new HashMap<String, String>();
				// The stored uuid and ticket identify the viewer. A missing preference is sent as
				// an empty string.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("businessUuid", businessUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// The map was just filled, so this loop always runs. Pair order follows HashMap
				// iteration, not insertion.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				// An exception leaves result null, and onPostExecute reports null as a network
				// failure.
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "返回" + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {

					ModelBase modelBase = JsonUtil.parseModelBaseJson(result);
					// 根据code判断回传状态
					if (modelBase.getCode() == 1000) {
						if (adapterCircle != null) {
							adapterCircle.notifyDataSetChanged();
						}
					} else if (modelBase.getCode() == 1001) {
						showMsg(modelBase.getMessage());
					}
				} else {
					showMsg(R.string.message_connection_network_false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消点赞任务
	 * 
	 */
	private class AsyncBussinessPraiseCancelTask extends
			AsyncTask<Void, Void, String> {
		private String businessUuid;

		public AsyncBussinessPraiseCancelTask(String businessUuid) {
			this.businessUuid = businessUuid;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead()
						+ AppCelsp.getInstance().getResources()
								.getString(R.string.bussiness_zan_cancel);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("businessUuid", businessUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "返回" + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {

					ModelBase modelBase = JsonUtil.parseModelBaseJson(result);
					// 根据code判断回传状态
					if (modelBase.getCode() == 1000) {
						if (adapterCircle != null) {
							adapterCircle.notifyDataSetChanged();
						}
					} else if (modelBase.getCode() == 1001) {
						showMsg(modelBase.getMessage());
					} else if (modelBase.getCode() == 1004) {
						// Unlike the like task, a 1004 reply here calls secondaryLogin(1).
						secondaryLogin(1);
					}
				} else {
					showMsg(R.string.message_connection_network_false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 通过uuid获取个人动态任务
	 * 
	 */
	private class AsyncMyPageMessageTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// Falls back to the viewer's own uuid when no other user was given.
				if (StringUtils.isEmpty(objectiveUuid)) {
					map.put("userUuid", pref.getString("uuid", ""));
				} else {
					map.put("userUuid", objectiveUuid);
				}
				// Sent as text, e.g. "2" for the second page.
				map.put("pageNo", pageNo + "");

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}

				String url = AppCelsp.getInstance().getApiHead()
						+ getString(R.string.business_personal);

				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "返回" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared only on code 1000, so a null reply, a 1001 reply, any other code and a parse
			// exception all count as failed.
			boolean failed = true;
			try {
				if (result != null) {
					bussinesList = JsonUtil.parseBussinessListJson(result);
					if (bussinesList.getCode() == 1000) {// 成功
						failed = false;
						// Only the first page sets the page total and replaces the rows. Later
						// pages keep the count taken at the last refresh.
						if (pageNo == 1) {
							totalPageCount = bussinesList.getTotalPages();
							adapterCircle.getList().clear();
						}
						// Both branches notify the adapter, so a page-1 reply with no posts still
						// shows the list as cleared.
						if (bussinesList.getBusinessList() != null) {
							adapterCircle.addList(bussinesList
									.getBusinessList());
							adapterCircle.notifyDataSetChanged();
						}
						if (bussinesList.getBusinessList() == null) {
							adapterCircle.notifyDataSetChanged();
						}
						// Empty state, e.g. page 1 returned no posts after the clear.
						if (adapterCircle.getList() == null
								|| adapterCircle.getList().size() == 0) {
							lv_content.setContentNull();
						}
					} else if (bussinesList.getCode() == 1001) {
						showMsg(bussinesList.getMessage());
					}
				} else {
					showMsg(getString(R.string.message_connection_network_false));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed load-more steps the page back, so the next pull asks for it again.
			if (failed && pageNo > 1) {
				// Example: load-more raised pageNo to 3 and the reply failed, so it goes back to
				// 2. Page 1 is never lowered.
				pageNo--;
			}
			// Both indicators are stopped whichever gesture started the request, and on success or
			// failure.
			lv_content.stopLoadMore();
			lv_content.stopRefresh();
			// dialog is the shared field. It may hold the bindData loading dialog or the delete
			// task's dialog, and this call closes whichever is current.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 删除动态
	 * 
	 * @param businessUuid
	 *            商友圈uuid
	 */
	@Override
	public void executDeleteIten(String businessUuid) {

		// This local confirmation dialog hides the inherited dialog field inside this method and
		// its listeners.
		final ContactTipsDialog dialog = new ContactTipsDialog(mContext);
		dialog.setTitle("删除动态");
		dialog.setMessage("确认要删除?");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setButton1Text(getString(R.string.ok));
		dialog.setSureListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The delete request starts only from the confirm button; cancel and an outside
				// touch just close the dialog.
				new AsyncMypageDeletTask(businessUuid).execute();
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	private class AsyncMypageDeletTask extends AsyncTask<Void, Void, String> {
		private String businessUuid;

		public AsyncMypageDeletTask(String businessUuid) {
			this.businessUuid = businessUuid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Replaces the shared dialog field, so the list task that follows a successful delete
			// dismisses this "deleting" dialog.
			dialog = createLoadingDialog(mContext, "删除中...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead()
						+ AppCelsp.getInstance().getResources()
								.getString(R.string.business_deleteByid);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("businessUuid", businessUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "返回" + result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {

					ModelBase modelBase = JsonUtil.parseModelBaseJson(result);
					// 根据code判断回传状态
					if (modelBase.getCode() == 1000) {
						// The page is reset before reloading; page 1's reply replaces the list, so the
						// deleted item cannot remain from the earlier pages.
						pageNo = 1;
						// No hidDialog here: the reload's onPostExecute dismisses the dialog after
						// the list is rebuilt.
						new AsyncMyPageMessageTask().execute();
					} else if (modelBase.getCode() == 1001) {
						showMsg(modelBase.getMessage());
						hidDialog();
					} else if (modelBase.getCode() == 1004) {
						// A 1004 reply closes the dialog without a message.
						hidDialog();
					}
				} else {
					showMsg(R.string.message_connection_network_false);
					// A null result means the request failed in doInBackground, so the user gets
					// the network message and the dialog is closed.
					hidDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				hidDialog();
			}
		}
	}
}
