/*
 * Lists series courses page by page and opens a series' detail screen when a row is tapped.
 * onCreate sets the layout, looks up views, attaches listeners and starts the first load, in that
 * order. The first load, each refresh and each load-more start an AsyncSeriesCourseListTask that
 * posts pageNo with a page size of 20. The task's result either replaces the adapter (page 1) or
 * appends to it, and it updates pageCount, which onLoadMore compares with pageNo to decide whether
 * another page exists.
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
import com.hq88.celsp.adapter.AdapterSeriesCourse;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.SeriesCourse;
import com.hq88.celsp.model.SeriesCourseListInfo;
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
 * 系列课程
 * @ClassName: SeriesCoursesActivity
 */
public class SeriesCoursesActivity extends ActivityFrame implements XListView.IXListViewListener {

	private ImageView back;
	private TextView tv_title;
	private XListView xListView;
	
	private AdapterSeriesCourse seriesAdapter;
	/**
	 * Total pages from the last successful response; it stays 0 until one arrives, so a load-more
	 * before that reports no more data.
	 */
	private int pageCount;
	private int pageNo;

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
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_series_course);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		xListView  = (XListView) findViewById(R.id.lv_series_course);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are shifted by one, so position 1 maps to adapter item 0;
				// seriesAdapter is only set once the first page has loaded.
				SeriesCourseListInfo model = (SeriesCourseListInfo) seriesAdapter.getList().get(position-1);
				Intent intent = new Intent(SeriesCoursesActivity.this,SeriesCoursesDetailsActivity.class);
				intent.putExtra("seriesUuid", model.getSeriesUuid());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		dialog = createLoadingDialog(this,getString(R.string.dialog_wait));
		dialog.show();
		// Only this first load shows the loading dialog; onRefresh resets pageNo the same way
		// without showing it.
		pageNo = 1 ;
		new AsyncSeriesCourseListTask().execute();
	}
	
	@Override
	public void onRefresh() {
		pageNo = 1 ;
		new AsyncSeriesCourseListTask().execute();
	}
	
	@Override
	public void onLoadMore() {
		// Example: with pageCount 3, load-more fetches page 2 and then page 3; at page 3 the check
		// fails, so the no-more message is shown and no request is sent.
		if(pageNo<pageCount){
			pageNo++ ;
			new AsyncSeriesCourseListTask().execute();
		}else{
			showMsg(getString(R.string.message_no_more));
			xListView.setNoMoreState();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(seriesAdapter != null){
			seriesAdapter = null ;
		}
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * 系列课程列表请求
	 * @ClassName: AsyncSeriesCourseListTask
	 */
	private final class AsyncSeriesCourseListTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String url =  AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.course_seriesList);
			String results = null;
			try {
				//请求参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", String.valueOf(pageNo));
				map.put("rows", "20");
				//请求参数集合
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if(map != null && !map.isEmpty()){
					for (Map.Entry<String, String> entry : map.entrySet()) {  
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				//Post请求
				results = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				// On any failure results stays null, and onPostExecute then only dismisses the
				// dialog and stops the list's loading states.
				e.printStackTrace();
			}
			return results;
		}
		
		@Override
		protected void onPostExecute(String results) {
			try {
				if(results != null){
					SeriesCourse seriesCourse = JsonUtil.parseSeriesCourseModelJson(results);
					if(seriesCourse != null){
						// Code 1000 stores the page total; page 1 replaces the adapter so a
						// refresh drops old rows, and later pages are appended. Code 1004 calls
						// secondaryLogin(1), 1001 shows the server message, and any other code
						// changes nothing.
						if(seriesCourse.getCode() == 1000) {
							pageCount = seriesCourse.getTotalPages();
							if(pageNo == 1){
								seriesAdapter = new AdapterSeriesCourse(SeriesCoursesActivity.this, seriesCourse.getSeriesList());
								xListView.setAdapter(seriesAdapter);
							}else{
								seriesAdapter.addList(seriesCourse.getSeriesList());
								seriesAdapter.notifyDataSetChanged();
							}
						}else if(seriesCourse.getCode() ==1004){
							secondaryLogin(1);
						}else if(seriesCourse.getCode() == 1001){
							showMsg(seriesCourse.getMessage());
						}
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
			// Both stop calls run whatever the outcome, so the list leaves its refresh or
			// load-more state even after an error.
			xListView.stopLoadMore();
			xListView.stopRefresh();
		}
	}
}
