/*
 * Builds the home screen: inflates the layout, sizes the carousel, shows a loading dialog, then
 * posts the stored uuid and ticket to the home-page endpoint on a background task. The parsed
 * result fills the carousel, course grid, contacts strip, first capital entry card and welfare
 * grid. homeListInfo is shared state: both tasks' onPostExecute write it, and the click handlers
 * read it to build their intents. getDatasTwos reruns the same request without re-initialising the
 * carousel or scrolling. Both tasks dismiss the one loading dialog on every path.
 */
package com.hq88.celsp.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.capital.CapitalActivity;
import com.hq88.celsp.activity.capital.CapitalDetailImpWebActivity;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.adapter.AdapterContacts;
import com.hq88.celsp.adapter.AdapterLearnAllTemp;
import com.hq88.celsp.adapter.AdapterNewsWelfare;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.model.HomeListInfo;
import com.hq88.celsp.utility.DensityUtil;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.HorizontalListView;
import com.hq88.celsp.view.MyNestedGridView;
import com.hq88.celsp.view.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentHome extends FragmentBase implements View.OnClickListener {
	private View HomeView;
	private Dialog dialog;

	private HorizontalListView contacts_list;
	private MyNestedGridView gv_learn_alltemp, lv_fragment_welfare;

	private SlideShowView mSlideShowView;
	private AdapterLearnAllTemp mAdapterCourse;
	private AdapterContacts mAdapterContacts;
	private AdapterNewsWelfare adapterWelfare;
	/**
	 * Latest parsed home response, replaced on every non-null parse before its code is checked, so
	 * a response with code 1004 or 1001 also overwrites the previous data.
	 */
	private HomeListInfo homeListInfo;

	// capitalLive
	private ImageView image_capital;
	private TextView tv_capital_title, tv_capital_time, tv_capital_address,
			tv_capital_period, tv_show_type;

	// 主页面总滚动ScrollView
	private ScrollView myScrollView;

	/**
	 * Set by casting the host activity, so this fragment must be hosted by ActivityMain or
	 * onCreateView throws ClassCastException.
	 */
	private ActivityMain parentActivity;

	/**
	 * Relative path that already ends in '?', so onClick appends "capitalUuid=..." directly after
	 * it and prefixes it with the API head.
	 */
	private static String DETAIL_URL = "api/capital_livePre.do?";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		HomeView = inflater.inflate(R.layout.fragment_home, null);
		setImageLoading(R.drawable.service_img_default);
		parentActivity = (ActivityMain) getActivity();
		dialog = createLoadingDialog(getActivity(),
				getString(R.string.dialog_wait));
		// Shown before the request starts; the task's onPostExecute dismisses it whether the
		// request succeeded, failed or returned an error code.
		dialog.show();
		// Views must be looked up before getDatas, because onPostExecute writes into these fields;
		// the result is delivered on the main thread, so it cannot arrive before this method
		// returns.
		setViews();
		getDatas();
		setListener();
		return HomeView;
	}

	/**
	 * 功能请求码
	 */
	@Override
	public int secondaryAction(int responseCode) {
		// Returns 0 for every response code, so this fragment takes no follow-up action.
		return 0;
	}

	private void setViews() {
		mSlideShowView = (SlideShowView) HomeView
				.findViewById(R.id.slideshowView);
		gv_learn_alltemp = (MyNestedGridView) HomeView
				.findViewById(R.id.gv_learn_alltemp);
		contacts_list = (HorizontalListView) HomeView
				.findViewById(R.id.contacts_list);
		lv_fragment_welfare = (MyNestedGridView) HomeView
				.findViewById(R.id.lv_fragment_welfare);
		image_capital = (ImageView) HomeView.findViewById(R.id.image_capital);
		tv_capital_period = (TextView) HomeView
				.findViewById(R.id.tv_capital_period);
		tv_capital_title = (TextView) HomeView
				.findViewById(R.id.tv_capital_title);
		tv_capital_time = (TextView) HomeView.findViewById(R.id.tv_capital_time);
		tv_capital_address = (TextView) HomeView
				.findViewById(R.id.tv_capital_address);
		tv_show_type = (TextView) HomeView.findViewById(R.id.tv_show_type);
		myScrollView = (ScrollView) HomeView.findViewById(R.id.myScrollView);

		// 获得SlideShowView的布局属性Params 动态设置布局的大小
		LinearLayout.LayoutParams SlideShowViewlp = (LinearLayout.LayoutParams) mSlideShowView
				.getLayoutParams();
		SlideShowViewlp.width = DensityUtil.getwidth(getActivity());
		// Integer division runs before the multiply, giving roughly a 15:7 banner: width 1080
		// gives 1080/15=72, times 7 = 504; width 1000 gives 66*7 = 462 rather than 466.
		SlideShowViewlp.height = DensityUtil.getwidth(getActivity()) / 15 * 7;

		// 设置轮播图的高度大小
		mSlideShowView.setLayoutParams(SlideShowViewlp);
		// The new params are reapplied and a layout pass is requested so the resized carousel
		// takes effect before it is first drawn.
		mSlideShowView.requestLayout();
	}

	private void setListener() {
		HomeView.findViewById(R.id.tv_course).setOnClickListener(this);
		HomeView.findViewById(R.id.tv_contacts).setOnClickListener(this);
		HomeView.findViewById(R.id.tv_capital).setOnClickListener(this);
		HomeView.findViewById(R.id.tv_welfare).setOnClickListener(this);
		HomeView.findViewById(R.id.capital_line).setOnClickListener(this);

		// contacts_list点击事件
		contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				// position indexes the same list the contacts adapter was built from in
				// onPostExecute, so item and user match as long as homeListInfo has not been
				// replaced since.
				String objectiveUuid = homeListInfo.getContactsList()
						.get(position).getUserUuid();
				intent.putExtra("objectiveUuid", objectiveUuid);
				intent.setClass(getActivity(), ActivityMyPage.class);
				startActivity(intent);

			}
		});

		gv_learn_alltemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks the adapter exists and that position lies inside its current list before
				// reading an item.
				if (mAdapterCourse != null
						&& mAdapterCourse.getList().size() > 0
						&& mAdapterCourse.getList().size() > position) {
					CourseList info = (CourseList) mAdapterCourse.getList().get(position);
					Intent intent = new Intent(getActivity(),
							ActivityLearnBossDetail.class);
					// The detail screen receives the tapped position plus the course uuid, name
					// and image from the adapter's CourseList entry.
					intent.putExtra("position", position);
					intent.putExtra("courseUuid", info.getCourseUuid());
					intent.putExtra("courseTitle", info.getCourseName());
					intent.putExtra("courseImage", info.getImg());
					startActivity(intent);
				}
			}
		});

	}

	public void getDatas() {
		// A new AsyncTask instance is created on each call, since an AsyncTask can only be
		// executed once.
		new AsyncHomeListTask().execute();
	}

	public void getDatasTwos() {
		// Same request as getDatas; its result handling skips the carousel and the scroll reset.
		new AsyncHomeListTasks().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_contacts:
			parentActivity.goToContacts();
			break;
		case R.id.tv_course:
			parentActivity.goToCourse();
			break;
		case R.id.tv_capital:
			openActivity(CapitalActivity.class);
			break;
		case R.id.capital_line:
			Intent intent = null;
			String url = null;
			// Only the first capital entry is opened, the same one whose card onPostExecute fills;
			// with no data or an empty list the tap does nothing.
			if (homeListInfo != null && homeListInfo.getCapitalList().size() > 0) {
				intent = new Intent(getActivity(),
						CapitalDetailImpWebActivity.class);
				String capitalUuid = homeListInfo.getCapitalList().get(0)
						.getCapitalUuid();
				// For example, with an API head H and uuid U this yields H +
				// "api/capital_livePre.do?capitalUuid=U".
				url = AppCelsp.getInstance().getApiHead() + DETAIL_URL + "capitalUuid=" + capitalUuid;
				intent.putExtra("url", url);
				// Passes the ticket and uuid from preferences as a form-style string, missing
				// values becoming empty strings.
				intent.putExtra("postData", "ticket=" + pref.getString("ticket", "") + "&uuid=" + pref.getString("uuid", ""));
				Bundle bundle = new Bundle();
				// The whole first capital entry goes along as a Serializable extra, in addition to
				// its url and uuid.
				bundle.putSerializable("capitalItem", homeListInfo
						.getCapitalList().get(0));
				intent.putExtras(bundle);
				if (capitalUuid != null) {
					intent.putExtra("capitalUuid", capitalUuid);
				}
				startActivity(intent);
			}
			break;
		case R.id.tv_welfare:
			parentActivity.goToWelfare();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the home-page request off the main thread and binds the full home screen from the
	 * result.
	 */
	private final class AsyncHomeListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String resultJsonStr = null;
			String url;
			try {
				url = AppCelsp.getInstance().getApiHead()
						+ getResources().getString(R.string.contacts_homePage);
				HashMap<String, String> map = new HashMap<String, String>();
				// Credentials come from the shared preferences; when absent they are sent as empty
				// strings rather than left out.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					// HashMap iteration order is unspecified, so the order of the uuid and ticket
					// pairs in the post body is not fixed.
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				// Any exception while building or sending leaves resultJsonStr null, which
				// onPostExecute treats as nothing to show.
				resultJsonStr = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultJsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result skips all binding but still reaches the dismiss below.
				if (result != null) {
					homeListInfo = JsonUtil.parseHomeListInfoJson(result);
					if (homeListInfo != null) {
						// Only code 1000 binds data; 1004 and 1001 get their own handling below
						// and any other code leaves the screen unchanged.
						if (homeListInfo.getCode() == 1000) {
							mSlideShowView.initData(homeListInfo
									.getCarouselList());
							mAdapterCourse = new AdapterLearnAllTemp(
									getActivity(), homeListInfo.getCourseList());
							gv_learn_alltemp.setAdapter(mAdapterCourse);
							// Called again on every successful load because a fresh adapter is set
							// each time.
							gv_learn_alltemp.setFocusable(false);
							mAdapterContacts = new AdapterContacts(
									getActivity(),
									homeListInfo.getContactsList());
							contacts_list.setAdapter(mAdapterContacts);
							// With an empty capital list the card keeps whatever earlier content
							// or layout defaults it had.
							if (homeListInfo.getCapitalList().size() > 0) {

								// The image load is skipped when the URL is empty, so the view
								// keeps its current image.
								if (!StringUtils.isEmpty(homeListInfo
										.getCapitalList().get(0).getImg())) {
									myImageLoader.displayImage(homeListInfo
											.getCapitalList().get(0).getImg(),
											image_capital, options);
								}
								tv_capital_title.setText(homeListInfo
										.getCapitalList().get(0)
										.getCapitalName());
								tv_capital_time.setText(homeListInfo
										.getCapitalList().get(0).getStartTime());
								tv_capital_address.setText(homeListInfo
										.getCapitalList().get(0)
										.getCapitalAddress());
								// An empty periods string hides the label with INVISIBLE, keeping
								// its space; a null periods value throws here, lands in the catch,
								// and the welfare grid below is not bound.
								if (homeListInfo.getCapitalList().get(0)
										.getPeriods().equals("")) {
									tv_capital_period
											.setVisibility(View.INVISIBLE);
								} else {
									tv_capital_period.setText(homeListInfo
											.getCapitalList().get(0)
											.getPeriods());
									tv_capital_period.setVisibility(View.VISIBLE);
								}
								String status = homeListInfo.getCapitalList()
										.get(0).getCapitalStatus();
								// Each of the three matched status values sets its own label text
								// and background; any other value, including an empty one, hides
								// the label but keeps its space.
								if (status.equals("2")) {
									tv_show_type.setText("即将直播");
									tv_show_type
											.setBackgroundResource(R.drawable.liveing_bg);
									tv_show_type.setVisibility(View.VISIBLE);
								} else if (status.equals("3")) {
									tv_show_type.setText("正在直播");
									tv_show_type
											.setBackgroundResource(R.drawable.immediately_live_bg);
									tv_show_type.setVisibility(View.VISIBLE);
								} else if (status.equals("5")) {
									tv_show_type.setText("已结束");
									tv_show_type
											.setBackgroundResource(R.drawable.apply_no_bg);
									tv_show_type.setVisibility(View.VISIBLE);
								} else {
									tv_show_type.setVisibility(View.INVISIBLE);
								}
							}

							adapterWelfare = new AdapterNewsWelfare(
									getActivity(), homeListInfo
											.getWelfareList());
							lv_fragment_welfare.setAdapter(adapterWelfare);
							lv_fragment_welfare.setFocusable(false);
							// Scrolls to 20 pixels from the top after the grids are filled, so the
							// page is not left at a position set by the growing nested grids.
							myScrollView.smoothScrollTo(0, 20);
						} else if (homeListInfo.getCode() == 1004) {
							// Passes 1 to secondaryLogin; secondaryAction in this class returns 0
							// for any code.
							secondaryLogin(1);
						} else if (homeListInfo.getCode() == 1001) {
							// Shows the server's message for this code; no list is rebound.
							showMsg(homeListInfo.getMessage());
						}
					}

				}
				// Reached on both success and error codes; the catch below dismisses too, so a
				// binding exception cannot leave the dialog open.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		}

	}

	/**
	 * Repeats AsyncHomeListTask's request and binding; it leaves the carousel alone, marks
	 * contacts_list unfocusable and does not reset the scroll position.
	 */
	private final class AsyncHomeListTasks extends
			AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String resultJsonStr = null;
			String url;
			try {
				url = AppCelsp.getInstance().getApiHead()
						+ getResources().getString(R.string.contacts_homePage);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultJsonStr = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultJsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// As in the first task, homeListInfo is replaced before the code check, so the
					// click handlers see this response even when it is an error.
					homeListInfo = JsonUtil.parseHomeListInfoJson(result);
					if (homeListInfo != null) {
						if (homeListInfo.getCode() == 1000) {
							mAdapterCourse = new AdapterLearnAllTemp(
									getActivity(), homeListInfo.getCourseList());
							gv_learn_alltemp.setAdapter(mAdapterCourse);
							gv_learn_alltemp.setFocusable(false);
							mAdapterContacts = new AdapterContacts(
									getActivity(),
									homeListInfo.getContactsList());
							contacts_list.setAdapter(mAdapterContacts);
							// Unlike the first task, the contacts strip is also made unfocusable
							// here.
							contacts_list.setFocusable(false);
							if (homeListInfo.getCapitalList().size() > 0) {

								if (!StringUtils.isEmpty(homeListInfo
										.getCapitalList().get(0).getImg())) {
									myImageLoader.displayImage(homeListInfo
											.getCapitalList().get(0).getImg(),
											image_capital, options);
								}
								tv_capital_title.setText(homeListInfo
										.getCapitalList().get(0)
										.getCapitalName());
								tv_capital_time.setText(homeListInfo
										.getCapitalList().get(0).getStartTime());
								tv_capital_address.setText(homeListInfo
										.getCapitalList().get(0)
										.getCapitalAddress());
								if (homeListInfo.getCapitalList().get(0)
										.getPeriods().equals("")) {
									tv_capital_period
											.setVisibility(View.INVISIBLE);
								} else {
									tv_capital_period.setText(homeListInfo
											.getCapitalList().get(0)
											.getPeriods());
									tv_capital_period.setVisibility(View.VISIBLE);
								}
								String status = homeListInfo.getCapitalList()
										.get(0).getCapitalStatus();
								// Same status-to-label mapping as in AsyncHomeListTask; a change
								// to one copy must be repeated in the other.
								if (status.equals("2")) {
									tv_show_type.setText("即将直播");
									tv_show_type
											.setBackgroundResource(R.drawable.liveing_bg);
									tv_show_type.setVisibility(View.VISIBLE);
								} else if (status.equals("3")) {
									tv_show_type.setText("正在直播");
									tv_show_type
											.setBackgroundResource(R.drawable.immediately_live_bg);
									tv_show_type.setVisibility(View.VISIBLE);
								} else if (status.equals("5")) {
									tv_show_type.setText("已结束");
									tv_show_type
											.setBackgroundResource(R.drawable.apply_no_bg);
									tv_show_type.setVisibility(View.VISIBLE);
								} else {
									tv_show_type.setVisibility(View.INVISIBLE);
								}
							}
							adapterWelfare = new AdapterNewsWelfare(
									getActivity(), homeListInfo
											.getWelfareList());
							lv_fragment_welfare.setAdapter(adapterWelfare);
							// No smoothScrollTo here, so a refresh keeps the user's current scroll
							// position.
							lv_fragment_welfare.setFocusable(false);

						} else if (homeListInfo.getCode() == 1004) {
							secondaryLogin(1);
						} else if (homeListInfo.getCode() == 1001) {
							showMsg(homeListInfo.getMessage());
						}
					}
				}
				// Dismisses the dialog created in onCreateView; if that dialog is already closed,
				// this has no visible effect.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		}

	}

}
