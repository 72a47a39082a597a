/*
 * Shows a paged list of one course's members, fetched from the server by a background task and
 * shown in a pull-to-refresh list. The launching intent supplies the course uuid and a tag. The
 * tag picks whether the request asks for type "0" or type "1". Opening the screen and
 * pull-to-refresh load page 1, which replaces the adapter. Load-more requests the next page only
 * while pageNo is below the pageCount from the last successful reply, and appends it. Tapping a
 * row opens ActivityMyPage for that member. The UI callbacks and the task's onPostExecute share
 * pageNo, pageCount and adapterMember.
 */
package com.hq88.celsp.activity.learn;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.adapter.AdapterCourseMember;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalMemberUser;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 类描述：查看授课会员或者旁听会员
 */
public class WatchMemberActivity extends ActivityFrame implements XListView.IXListViewListener{

	private XListView xListView;
	private AdapterCourseMember adapterMember;
	/**
	 * Course id sent with every request; it is null if the intent carried no such extra.
	 */
	private String courseUuid;
	/**
	 * Only compared with one fixed string in the task; any other value, including null, selects
	 * type "1".
	 */
	private String tag;
	private ImageView back;
	private TextView tv_title;
	// 总的页数
	private int pageCount;
	// 当前页数
	private int pageNo;
	
	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initVariable sets the layout that initView's findViewById calls
		// depend on, and bindData needs the views found by initView.
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}
	
	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#secondaryAction(int)
	 */
	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initVariable()
	 */
	@Override
	protected void initVariable() {
		// The content view is set here rather than in initView, so it exists before any view
		// lookup.
		setContentView(R.layout.activity_watch_member);
		if(getIntent()!=null){
			courseUuid = getIntent().getStringExtra("courseUuid");
			tag = getIntent().getStringExtra("tag");
		}
		
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initView()
	 */
	@Override
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		back = (ImageView) findViewById(R.id.back);
		xListView =(XListView) findViewById(R.id.lv_watch_member);
		
		// 加载更多可用
		xListView.setPullLoadEnable(true);
		// 注册刷新、加载更多的方法
		xListView.setXListViewListener(this);
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initListener()
	 */
	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WatchMemberActivity.this.finish();
			}
		});
		
		// listview点击事件
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The list position runs one ahead of the adapter index, so position 1 maps to the
				// adapter's first member.
				CapitalMemberUserItem member = (CapitalMemberUserItem) adapterMember.getList().get(position - 1);
				String objectiveUuid = member.getUserUuid();
				Intent intent = new Intent();
				intent.putExtra("objectiveUuid", objectiveUuid);
				intent.setClass(WatchMemberActivity.this, ActivityMyPage.class);
				startActivity(intent);
			}
		});

	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#bindData()
	 */
	@Override
	protected void bindData() {
		// title and dialog are inherited fields; the dialog stays up until the task's
		// onPostExecute dismisses it.
		tv_title.setText(title);
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		// With pageNo at 1, onPostExecute builds a fresh adapter instead of appending to one that
		// does not exist yet.
		pageNo=1;
		new AsyncWatchMemberTask().execute();
	}
	
	/* (non-Javadoc)
	 * @see com.hq88.celsp.view.pulltorefresh.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the reply replace the whole list rather than append to it.
		pageNo = 1;
		new AsyncWatchMemberTask().execute();
	}
	
	/* (non-Javadoc)
	 * @see com.hq88.celsp.view.pulltorefresh.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// pageCount stays 0 until a successful reply, so an early load-more reports no more. With
		// pageCount 3: pageNo 2 becomes 3 and fetches; at 3 the message shows.
		if (pageNo < pageCount){
			++pageNo;
			new AsyncWatchMemberTask().execute();
		} else {
			showMsg(getString(R.string.message_no_more));
			xListView.setNoMoreState();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapterMember != null) {
			adapterMember = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 异步：查看会员
	 */
	private final class AsyncWatchMemberTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// 获取头
			String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.course_watcher);
			String result = null;
			try {
				Map<String, String> mapParams = new HashMap<String, String>();
				mapParams.put("courseUuid", courseUuid);
				// Type "0" is requested only when the tag equals this exact string.
				if("FragementLearnBossDetailComment".equals(tag)){
			    	 //授课会员
					 mapParams.put("type", "0");
				}else{
					 //旁听会员
					 mapParams.put("type", "1");
				 }
				// pageNo is read when the background thread runs, so it carries any increment made
				// by onLoadMore just before execute.
				mapParams.put("pageNo", pageNo + "");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (mapParams != null && !mapParams.isEmpty()) {
					Set<String> keySet = mapParams.keySet();

					for (String key : keySet) {
						String value = mapParams.get(key);
						NameValuePair param = new BasicNameValuePair(key, value);
						paramsPairs.add(param);
					}
				}
				
				// Any exception while building or posting the request is printed, and the task
				// returns a null result.
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "提交：" + paramsPairs.toString());
				Log.i("cxy", "返回：" + result);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			boolean loaded = false;
			try {
				if (result != null) {
					CapitalMemberUser capitalMemberUser = JsonUtil.parseCapitalMemberUserJson(result);
					// Code 1000 means success. Code 1004 triggers the inherited re-login, and 1001
					// shows the server message. Other codes only dismiss the dialog.
					if (capitalMemberUser.getCode() == 1000) {
						pageCount = capitalMemberUser.getTotalPages();
						// Pages after the first append to the existing adapter, which an earlier
						// page-1 reply must have created.
						if (pageNo == 1) {
							adapterMember = new AdapterCourseMember(WatchMemberActivity.this, capitalMemberUser.getUserList());
							xListView.setAdapter(adapterMember);
						} else {
							adapterMember.addList(capitalMemberUser.getUserList());
							adapterMember.notifyDataSetChanged();
						}
						loaded = true;
					} else if(capitalMemberUser.getCode()==1004){
						// 重新登录
						secondaryLogin(1);
					}else if(capitalMemberUser.getCode()==1001){
						showMsg(capitalMemberUser.getMessage());
					}
				}
				// The loading dialog is dismissed whether the result was null, parsed or rejected.
				// onDestroy nulls it when the screen is left first.
				if (dialog != null) dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) dialog.dismiss();
			}
			// A failed load-more steps the page back, so the next load-more asks for that page again.
			if (!loaded && pageNo > 1) {
				pageNo--;
			}
			// Both indicators are stopped on every outcome, so the list never stays in its loading
			// state.
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
	}
}
