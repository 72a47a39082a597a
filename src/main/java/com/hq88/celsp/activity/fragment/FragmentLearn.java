/*
 * Builds the learning home screen from two POST requests: one fills a featured-series list and a
 * news list, the other fills a paged course grid. bindData and a pull-to-refresh both reset pageNo
 * to 1 and start both tasks. Load-more raises pageNo and starts only the course task, which
 * replaces the grid adapter on page 1 and appends to it on later pages. pageNo and pageCount are
 * shared between the refresh listener and the course task, and a failed page lowers pageNo again
 * so the same page is asked for next time. Item taps read the tapped entry from the adapter behind
 * that list and open its detail screen with its identifiers as extras.
 */
package com.hq88.celsp.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.learn.ActivityLearnAllNews;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.activity.learn.SeriesCoursesActivity;
import com.hq88.celsp.activity.learn.SeriesCoursesDetailsActivity;
import com.hq88.celsp.adapter.AdapterLearnAllTemp;
import com.hq88.celsp.adapter.AdapterLearnElite;
import com.hq88.celsp.adapter.AdapterLearnNewsTemp;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ArticleCourseLisfInfo;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.model.LeranCourseList;
import com.hq88.celsp.model.LeranIndexCourse;
import com.hq88.celsp.model.SeriesCourseListInfo;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.MyNestedGridView;
import com.hq88.celsp.view.NoScrollListView;
import com.hq88.celsp.view.pulltorefresh.srcollview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 学习
 * 
 */
public class FragmentLearn extends FragmentBase implements android.view.View.OnClickListener {
	private Context context;
	private NoScrollListView ls_elite;
	private NoScrollListView ls_news;
	private MyNestedGridView gv_learn_alltemp;
	private AdapterLearnElite adapterElite;
	private AdapterLearnNewsTemp adapterNews;
	private AdapterLearnAllTemp adapterLearn;
	public static int currentTabIndex;
	/**
	 * Page the course task asks for; doInBackground reads it when the task runs, so callers set it
	 * before calling execute.
	 */
	private int pageNo;
	/**
	 * Total course pages from the last code 1000 reply. It stays 0 until then, so an early
	 * load-more finds pageNo 1 not below 0 and reports no more.
	 */
	private int pageCount;
	private PullToRefreshLayout pullToRefreshLayout;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_learn, null);
		context = this.getActivity();		
		// initView must run before initListener and bindData, because both use the views it looks
		// up.
		initVariable();
		initView(view);
		initListener();
		bindData();
		return view;
	}

	/**
	 * 绑定视图
	 * 
	 * @param view
	 */
	private void initView(View view) {
		gv_learn_alltemp = (MyNestedGridView) view.findViewById(R.id.gv_learn_alltemp);
		ls_elite = (NoScrollListView) view.findViewById(R.id.ls_elite);
		ls_news = (NoScrollListView) view.findViewById(R.id.ls_news);
		view.findViewById(R.id.tv_jinxuan_more).setOnClickListener(this);
		view.findViewById(R.id.tv_news_more).setOnClickListener(this);		
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
	}

	/**
	 * 绑定监听
	 */
	private void initListener() {
		pullToRefreshLayout.setOnRefreshListener(new MyListener());			
		ls_elite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SeriesCoursesDetailsActivity.class);
				// Taps on rows beyond the adapter's list are ignored; the series uuid is the only
				// extra the detail screen gets.
				if (position < adapterElite.getList().size()) {
					String uuidString = ((SeriesCourseListInfo) adapterElite.getList().get(position)).getSeriesUuid();
					intent.putExtra("seriesUuid", uuidString);
					startActivity(intent);
				}
			}
		});
		ls_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				if (adapterNews.getList().size() > 0 && adapterNews.getList().size() > postion) {
					ArticleCourseLisfInfo courseInfo = (ArticleCourseLisfInfo) adapterNews.getList().get(postion);
					// A gotoUrl of two or more characters is passed on. A null, empty or
					// one-character value falls back to the article uuid, so gotoUrl "x" sends
					// articleUuid instead.
					if (courseInfo.getGotoUrl() != null && courseInfo.getGotoUrl().length() > 1) {
						Intent intent = new Intent(getActivity(), ActivityLearnDetail.class);
						intent.putExtra("title", courseInfo.getTitle());
						intent.putExtra("gotoUrl", courseInfo.getGotoUrl());
						intent.putExtra("imgMinSrc", courseInfo.getImgMinSrc());
						intent.putExtra("introduce", courseInfo.getIntroduce());
						getActivity().startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), ActivityLearnDetail.class);
						intent.putExtra("title", courseInfo.getTitle());
						intent.putExtra("articleUuid", courseInfo.getUuid());
						intent.putExtra("imgMinSrc", courseInfo.getImgMinSrc());
						intent.putExtra("introduce", courseInfo.getIntroduce());
						getActivity().startActivity(intent);
					}
				
				}

			}
		});
		gv_learn_alltemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// adapterLearn stays null until the first non-empty course page arrives, and this
				// check covers taps made before that.
				if (adapterLearn != null && adapterLearn.getList().size() > 0 && adapterLearn.getList().size() > postion) {
					CourseList courseInfo = (CourseList) adapterLearn.getList().get(postion);
					Intent intent = new Intent(context, ActivityLearnBossDetail.class);
					intent.putExtra("position", postion);
					intent.putExtra("courseUuid", courseInfo.getCourseUuid()); // 课程Uuid
					intent.putExtra("courseTitle", courseInfo.getCourseName());
					intent.putExtra("courseImage", courseInfo.getImg());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initVariable() {
	}

	@Override
	public int secondaryAction(int num) {
		return 0;
	}

	/**
	 * Starts both requests from page 1. The index request always asks for pageNo 1 and rows 1 and
	 * does not read the pageNo field.
	 */
	protected void bindData() {
		pageNo = 1;
		new AsyncIndexCourseListTask().execute();
		new AsyncCourseListTask().execute();
	}
	
	 /**
	  * Fetches one page of the course grid and merges it into the grid according to pageNo.
	  */
	 private final class AsyncCourseListTask extends AsyncTask<Void, Void, String> {
			
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// The endpoint path is a string resource appended to the API head.
					String url = AppCelsp.getInstance().getApiHead() +getResources().getString(R.string.course_courseList);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("pageNo", String.valueOf(pageNo));
					List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
					if (map != null && !map.isEmpty()) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
						}
					}
					result = SimpleClient.doPost(url, paramsPairs);
			        Log.i("cxy","老板课程:"+result) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Null here means the request threw, and onPostExecute then shows the
				// can-not-service message.
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (result != null) {
						LeranCourseList learnCourse = JsonUtil.parseBossCourseJson(result);
						if (learnCourse.getCode() == 1000) {							
							// Kept for the pageNo < pageCount test in onLoadMore.
							pageCount = learnCourse.getTotalPages();
							ArrayList<CourseList> list = learnCourse.getCourseList();
							// A code 1000 reply with an empty list leaves the grid as it was.
							if (list != null && list.size() > 0) {
								// Page 1, from the first load or a refresh, replaces the adapter
								// so older pages are dropped. Later pages are appended, so pageNo
								// 2 adds its items after page 1's.
								if (pageNo == 1) {
									adapterLearn = new AdapterLearnAllTemp(context, list);
									gv_learn_alltemp.setAdapter(adapterLearn);										 
								}else {
									adapterLearn.addList(list);
									adapterLearn.notifyDataSetChanged();
								}	
							}
						} else if (learnCourse.getCode() == 1004) {
							// empty result: nothing to show
							if (pageNo > 1) {
								// Undoes the increment made in onLoadMore so the next load-more
								// retries this page; page 1 is never lowered.
								pageNo--;
							}
						} else if (learnCourse.getCode() == 1001) {
							showMsg(learnCourse.getMessage());
							if (pageNo > 1) {
								pageNo--;
							}
						}
					} else {
						if (pageNo > 1) {
							pageNo--;
						}
						showMsg(getActivity().getResources().getString(R.string.can_not_service));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs on every path, including failure, so the refresh and load-more indicators
				// are always released.
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);
			}
	}
	 
	/**
	 * Loads the featured series and news lists shown above the course grid.
	 */
	private final class AsyncIndexCourseListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead() +getResources().getString(R.string.course_articleSeriesList);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", "1");
				map.put("rows", "1");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
		        Log.i("cxy","学习首页:"+result) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					LeranIndexCourse learnIndexCourse = JsonUtil.parseBossLeranIndexCourse(result);
					if (learnIndexCourse.getCode() == 1000) {
						List<SeriesCourseListInfo> seriesCourseListInfo = learnIndexCourse.getSeriesList();
						List<ArticleCourseLisfInfo> articleCourseList = learnIndexCourse.getArticleList();
						// Each list gets a new adapter only when its data is non-empty, so an
						// empty list keeps what was shown before.
						if (seriesCourseListInfo != null && seriesCourseListInfo.size() > 0) {
							adapterElite = new AdapterLearnElite(context, seriesCourseListInfo);
							ls_elite.setAdapter(adapterElite);
						}
						if (articleCourseList != null && articleCourseList.size() > 0) {
							adapterNews = new AdapterLearnNewsTemp(context, articleCourseList);	
							ls_news.setAdapter(adapterNews);							
						}										
					} else if (learnIndexCourse.getCode() == 1004) {
						// empty result: nothing to show
					} else if (learnIndexCourse.getCode() == 1001) {
						showMsg(learnIndexCourse.getMessage());
					}
				} else {
					showMsg(getActivity().getResources().getString(R.string.can_not_service));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
	
	 private class MyListener implements PullToRefreshLayout.OnRefreshListener {
	 
	        @Override
	        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	        	// Refresh restarts from page 1, so the course task replaces the grid instead of
	        	// appending to it.
	        	pageNo = 1;	
	    		new AsyncIndexCourseListTask().execute();
	    		new AsyncCourseListTask().execute();
	        }
	 
	        @Override
	        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	        	// With pageCount 3 and pageNo 2, pageNo becomes 3 and that page is loaded. At
	        	// pageNo 3 the user is told there is nothing more.
	        	if (pageNo < pageCount) {
	        		pageNo++;
					new AsyncCourseListTask().execute();	
				}else {
					showMsg(R.string.no_more_messages);
					// No task runs on this path, so the load-more indicator is released here
					// instead of in onPostExecute.
					pullToRefreshLayout.loadmoreFinish(1);	
				}		
	        }
	 
	    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// Each "more" link opens the full listing for its own section.
		switch (view.getId()) {				
		case R.id.tv_jinxuan_more: //精选更多
			openActivity(SeriesCoursesActivity.class);
			break;	
		case R.id.tv_news_more: //时讯更多
			openActivity(ActivityLearnAllNews.class);
			break;			
		default:
			break;
		}
	}	

}
