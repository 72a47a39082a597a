/*
 * Shows one series and its two pages under a header that scrolls away with them. onCreate runs the
 * init steps, and bindData opens a loading dialog and starts AsyncSeriesDetailTask. The reply
 * fills the title and header picture, then builds the info page (given the parsed details) and the
 * course list page and attaches them to the ViewPager. Tab selection and the pager follow each
 * other through the page listener. The visible page's scrolling shifts the header upward, clamped
 * at the picture's height. Each newly selected page is told the current shift so its scroll lines
 * up with the header.
 */
package com.hq88.celsp.activity.learn;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CourserListDetailsInfo;
import com.hq88.celsp.parallaxviewpager.ScrollTabHolder;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A series (extra seriesUuid): its picture and tabs as a header that scrolls away with the pages below it,
 * the series information with its comments, and the series' courses.
 */
public class SeriesCoursesDetailsActivity extends ActivityFrame implements ScrollTabHolder, View.OnClickListener {
	private String seriesUuid;
	private TextView back, tv_title, tv_tab_info, tv_tab_list;
	private ImageView iv_series_header;
	private View ll_series_header;
	private ViewPager vp_series;
	/**
	 * Null until the reply arrives, so tab taps before then do nothing; each page must implement
	 * ScrollTabHolder or the cast in onPageSelected throws.
	 */
	private Fragment[] pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public int secondaryAction(int actionflag) {
		// Repeats the detail request without a loading dialog; the flag is not read.
		new AsyncSeriesDetailTask().execute();
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_series_courses_details);
		seriesUuid = getIntent().getStringExtra("seriesUuid");
	}

	@Override
	protected void initView() {
		back = (TextView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tab_info = (TextView) findViewById(R.id.tv_tab_info);
		tv_tab_list = (TextView) findViewById(R.id.tv_tab_list);
		iv_series_header = (ImageView) findViewById(R.id.iv_series_header);
		ll_series_header = findViewById(R.id.ll_series_header);
		vp_series = (ViewPager) findViewById(R.id.vp_series);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		tv_tab_info.setOnClickListener(this);
		tv_tab_list.setOnClickListener(this);
		vp_series.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tabs follow the page on swipes as well as taps. The new page then gets the
				// header's upward shift as a positive number (a translation of -120 gives 120) and
				// the picture height, so it can scroll to match.
				tv_tab_info.setSelected(position == 0);
				tv_tab_list.setSelected(position == 1);
				((ScrollTabHolder) pages[position]).adjustScroll((int) -ll_series_header.getTranslationY(), iv_series_header.getHeight());
			}
		});
	}

	@Override
	protected void bindData() {
		dialog = createLoadingDialog(this, getString(R.string.dialog_wait));
		dialog.show();
		new AsyncSeriesDetailTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (pages != null) {
			// Any view other than back is treated as a tab: the info tab goes to page 0 and
			// anything else goes to page 1.
			vp_series.setCurrentItem(v == tv_tab_info ? 0 : 1);
		}
	}

	@Override
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition) {
		// Only the visible page moves the header, so a scroll reported by the hidden page cannot
		// pull it.
		if (vp_series.getCurrentItem() == pagePosition) {
			// With a 300 px picture, y 120 gives -120, and y 500 gives max(-500, -300) = -300, so
			// at most the picture's height leaves the screen.
			ll_series_header.setTranslationY(Math.max(-y, -iv_series_header.getHeight()));
		}
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
	}

	@Override
	public void adjustScroll(int scrollPosition, int headerViewHeight) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that may still be up when the screen goes.
		hidDialog();
	}

	private final class AsyncSeriesDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				paramsPairs.add(new BasicNameValuePair("uuid", pref.getString("uuid", "")));
				paramsPairs.add(new BasicNameValuePair("ticket", pref.getString("ticket", "")));
				paramsPairs.add(new BasicNameValuePair("seriesUuid", seriesUuid));
				// Sends the stored login uuid and ticket (empty strings if absent) with the series
				// id; any exception becomes a null reply.
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.course_seriesDetail), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			hidDialog();
			// A failed request and a finishing screen both show the service message and stop
			// before any view is touched.
			if (result == null || isFinishing()) {
				showMsg(R.string.can_not_service);
				return;
			}
			CourserListDetailsInfo info = JsonUtil.parseCourserListDetailsInfoJson(result);
			// Code 1000 fills the title and picture, and 1004 starts a re-login and stops. Any
			// other code still builds the pages from whatever was parsed.
			if (info.getCode() == 1000) {
				tv_title.setText(info.getSeriesName());
				myImageLoader.displayImage(info.getDetailsImg(), iv_series_header, options);
			} else if (info.getCode() == 1004) {
				secondaryLogin(1);
				return;
			}
			// Index 0 is the info page and 1 is the course list, matching the tab indices used in
			// onClick and onPageSelected.
			pages = new Fragment[] { FragmentCourseInfo.newInstance(0, seriesUuid, info), FragmentCourseList.newInstance(1, seriesUuid) };
			vp_series.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return pages[position];
				}

				@Override
				public int getCount() {
					return pages.length;
				}
			});
			// The page listener does not fire for the first page, so the info tab is selected by
			// hand.
			tv_tab_info.setSelected(true);
		}
	}
}
