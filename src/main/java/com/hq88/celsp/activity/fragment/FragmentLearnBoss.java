/*
 * Shows a paged course list in an XListView, loaded by a POST that carries the stored uuid, ticket
 * and pageNo. onCreateView runs initVariable and initView before bindData, because bindData reads
 * the preferences, sets an adapter on the list and starts the first request. Refresh resets pageNo
 * to 1 and the reply replaces the adapter; load-more sets isUpdata and raises pageNo, and its
 * reply is appended instead. totalCount from each successful reply decides whether more can be
 * loaded, and a failed append lowers pageNo again.
 */
package com.hq88.celsp.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.adapter.AdapterLearnBoss;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.model.LeranCourseList;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.NetWorkHelper;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 学习 老板模块 fragment
 */
public class FragmentLearnBoss extends FragmentBase implements XListView.IXListViewListener {

	private XListView lv_learn_boss;
	private Context context;
	private AdapterLearnBoss adapter_boss;
	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	/**
	 * Page the task requests. onLoadMore raises it, and it is lowered again if that load fails.
	 */
	private int pageNo;
	/**
	 * Total courses reported by the last code 1000 reply; 0 until then.
	 */
	private int totalCount;
	/**
	 * True while a load-more is pending, so the reply is appended instead of replacing the
	 * adapter.
	 */
	private boolean isUpdata;
	private boolean isLogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn_boss, null);
		context = view.getContext();
		initVariable();
		initView(view);
		bindData();
		initListener();
		return view;
	}

	/**
	 * 事件
	 */
	private void initListener() {
		lv_learn_boss.setXListViewListener(this);

		lv_learn_boss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped, and the other positions are shifted down by one to index
				// the adapter's list. The unshifted position is the one passed on.
				if (position - 1 >= 0) {
					CourseList courseInfo = (CourseList) adapter_boss.getList().get(position - 1);
					Intent intent = new Intent(context, ActivityLearnBossDetail.class);
					intent.putExtra("position", position);
					intent.putExtra("courseUuid", courseInfo.getUuid());
					intent.putExtra("ticket", pref.getString("ticket", ""));
					intent.putExtra("uuid", pref.getString("uuid", ""));
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 数据加载
	 */
	private void bindData() {
		// 将页码设置为1
		pageNo = 1;
		isUpdata = false;
		if (!pref.getString("uuid", "").equals("")) {
			isLogin = true;
		}
		// An empty adapter is set first so the list has one before the first reply arrives.
		adapter_boss = new AdapterLearnBoss(context, new ArrayList<CourseList>());
		lv_learn_boss.setAdapter(adapter_boss);
		new AsyncCourseListTask().execute();
	}

	/**
	 * 绑定视图
	 */
	private void initView(View view) {
		lv_learn_boss = (XListView) view.findViewById(R.id.lv_fragment_learn_boss);
		lv_learn_boss.setPullLoadEnable(true);
	}

	/**
	 * 初始化变量
	 */
	private void initVariable() {
		pref = context.getSharedPreferences("celsp", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	@Override
	public int secondaryAction(int num) {
		return 0;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// totalCount holds the total course count, so this compares items shown with items
		// available; it is 0 until the first reply.
		if (adapter_boss != null && totalCount > 0 && adapter_boss.getCount() >= totalCount) {
			lv_learn_boss.setNoMoreState();
		}
	}

	@Override
	public void onRefresh() {
		if (NetWorkHelper.isNetworkAvailable(context)) {
			pageNo = 1;
			// A failed load-more leaves isUpdata true. Clearing it here makes the reply replace
			// the list and keeps pageNo at 1.
			isUpdata = false;
			new AsyncCourseListTask().execute();
		} else {
			showMsg(getResources().getString(R.string.can_not_service));
			lv_learn_boss.stopRefresh();
			lv_learn_boss.stopLoadMore();
			
		}
	}

	@Override
	public void onLoadMore() {
		// With totalCount 25 and 20 items shown, the next page is fetched; with 25 shown, the list
		// enters its no-more state. Before the first reply totalCount is 0, so nothing is loaded.
		if (adapter_boss.getCount() < totalCount) {
			isUpdata = true;
			pageNo++;
			new AsyncCourseListTask().execute();

		} else {
			showMsg("没有更多课程了");
			lv_learn_boss.stopRefresh();
			lv_learn_boss.stopLoadMore();
			lv_learn_boss.setNoMoreState();
		}
	}

	private final class AsyncCourseListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.course_courseList);
				HashMap<String, String> map = new HashMap<String, String>();
				// The stored uuid and ticket go with every page; each is sent empty if it is not
				// in the preferences.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("pageNo", "" + pageNo);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("yafend", "老板课程:" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					LeranCourseList learnCourse = JsonUtil.parseBossCourseJson(result);
					if (learnCourse.getCode() == 1000) {
						// onLoadMore and onResume compare the total item count with adapter item counts.
						totalCount = learnCourse.getTotalCount();
						ArrayList<CourseList> list = learnCourse.getCourseList();

						if (list != null && list.size() > 0) {
							// Load-more replies are appended through updata. Other replies replace
							// the adapter, so earlier pages are dropped.
							if (isUpdata) {
								adapter_boss.updata(list);
								lv_learn_boss.stopRefresh();
								lv_learn_boss.stopLoadMore();
							} else {
								adapter_boss = new AdapterLearnBoss(context, list);
								lv_learn_boss.setAdapter(adapter_boss);
								lv_learn_boss.stopRefresh();
								lv_learn_boss.stopLoadMore();
							}

						} else {
							adapter_boss = new AdapterLearnBoss(context, new ArrayList<CourseList>());
							lv_learn_boss.setAdapter(adapter_boss);
							lv_learn_boss.stopRefresh();
							lv_learn_boss.stopLoadMore();
						}
						isUpdata = false;
					} else if (learnCourse.getCode() == 1004) {
						// empty result: nothing to show
						lv_learn_boss.stopRefresh();
						lv_learn_boss.stopLoadMore();
					} else if (learnCourse.getCode() == 1001) {
						showMsg(getResources().getString(R.string.can_not_service));
						lv_learn_boss.stopRefresh();
						lv_learn_boss.stopLoadMore();
					}
				} else {
					showMsg(getResources().getString(R.string.can_not_service));
					lv_learn_boss.stopRefresh();
					lv_learn_boss.stopLoadMore();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a successful reply clears isUpdata: a failed load-more asks for the same page next time.
			if (isUpdata) {
				pageNo--;
			}
		}
	}

}
