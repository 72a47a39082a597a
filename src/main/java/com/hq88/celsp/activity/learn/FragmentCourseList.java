/*
 * Shows the courses of one series in a grid and opens a course's detail screen when an item is
 * tapped. onCreate reads the series uuid and position from the arguments. onCreateView binds the
 * grid and scroll view and starts AsyncCourselistTask, which posts the series uuid with page 1
 * only. On code 1000 with a non-empty list, it installs the adapter that the click handler reads
 * from.
 */
package com.hq88.celsp.activity.learn;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.AdapterLearnAllTemp;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.model.LeranCourseList;
import com.hq88.celsp.parallaxviewpager.NotifyingScrollView;
import com.hq88.celsp.parallaxviewpager.ScrollViewFragment;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.MyNestedGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 课程列表 
 *
 */
public class FragmentCourseList extends ScrollViewFragment {

	private String seriesUuid;
	private AdapterLearnAllTemp adapterLearn;
	private MyNestedGridView lv_fragment_course;

	/**
	 * The argument keys must match the ones onCreate reads back.
	 */
	public static Fragment newInstance(int position, String seriesUuid) {

		FragmentCourseList fragment = new FragmentCourseList();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("seriesUuid",seriesUuid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			seriesUuid = getArguments().getString("seriesUuid");
			mPosition = getArguments().getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_course_list, null);
		initView(view);
		// mScrollView must be assigned before setScrollViewOnScrollListener is called.
		mScrollView = (NotifyingScrollView) view.findViewById(R.id.scrollview);
		setScrollViewOnScrollListener();

		bindData();
		return view;
	}

	/**
	 * 
	 * 初始化视图组件
	 * 
	 */
	private void initView(View view) {

		lv_fragment_course = (MyNestedGridView) view.findViewById(R.id.lv_fragment_course);
		// The grid does not take focus inside the scroll view.
		lv_fragment_course.setFocusable(false);
		
		lv_fragment_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

						// The bounds check keeps an out-of-range position from reaching get().
						if (adapterLearn.getList().size() > 0 && adapterLearn.getList().size() > position) {
							CourseList info = (CourseList) adapterLearn.getList().get(position);
							// The detail screen receives the uuid, the name and the image of the
							// tapped course.
							Intent intent = new Intent(getActivity(),ActivityLearnBossDetail.class);
							intent.putExtra("courseUuid", info.getCourseUuid());
							intent.putExtra("courseTitle", info.getCourseName());
							intent.putExtra("courseImage", info.getImg());
							startActivity(intent);
						}
					
				}
		});
	}
    
	private void bindData() {
		new AsyncCourselistTask().execute();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Drops the adapter reference when the fragment is destroyed.
		if (adapterLearn != null) {
			adapterLearn=null;
		}
	}
	
	
	/**
	 * 
	 * 异步网络访问，获取课程列表
	 * 
	 */
	private final class AsyncCourselistTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.course_courseList);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("seriesUuid", seriesUuid);
				// Only the first page is ever requested; this fragment has no paging.
				map.put("pageNo", "1");
			
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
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

			try {
				if (result != null) {
					LeranCourseList learnCourse = JsonUtil.parseBossCourseJson(result);
					int code = learnCourse.getCode();
					if (code == 1000) {
						ArrayList<CourseList> list = learnCourse.getCourseList();
						// An empty list leaves the grid without an adapter, so nothing is shown
						// and no item can be tapped.
						if (list.size() > 0 && list != null) {
							adapterLearn = new AdapterLearnAllTemp(getActivity(), list);
							lv_fragment_course.setAdapter(adapterLearn);
						}
					} else if (code == 1004) {
						
					} else if (code == 1001) {
						Toast.makeText(getActivity(), learnCourse.getMessage(),Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result, meaning the request threw, shows the cannot-reach-service
					// message.
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.can_not_service),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Parse errors and errors from the server's response are only logged, and no
				// message is shown.
				e.printStackTrace();
			}
		}
	}
}
