/*
 * Shows one event's detail screen: a header with title, image, time and address above a list that
 * switches between an introduction tab and a paginated registration tab, plus a bottom button
 * whose label and action follow the event's status. onCreate shows a loading dialog and starts a
 * permission check and a detail request. The detail reply fills the header and sets eventState,
 * which the bottom button and the play icon read to choose between registering, playing or doing
 * nothing. Registering first opens a confirmation dialog, then onActivityResult starts the
 * registration request. The registration tab pages through onLoadMore using pageNo and totalpages.
 */
package com.hq88.celsp.activity.capital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.activity.base.ActivityMain;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.AdapterCapitalDetail;
import com.hq88.celsp.adapter.CapitalAapplyListListAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalDetailModel;
import com.hq88.celsp.model.CapitalRegistrationListModel;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.RegistrationListItem;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;
import com.hq88.huanxin.chatuidemo.activity.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CapitalDetailsActivity_s extends ActivityFrame implements
		XListView.IXListViewListener {

	private TextView tv_capital_details_title; // 活动title
	private ImageView iv_capital_details_img; // 活动图片
	private ImageView iv_capital_details_play_state; // 活动开始标识状态
	private TextView tv_capital_details_time; // 活动时间
	private TextView tv_capital_details_address; // 活动地址

	private String capitalUuid; // 会务编号
	private String capitalName; // 会务标题

	/**
	 * Holds view_head as a header row; its adapter is swapped between the introduction and
	 * registration tabs.
	 */
	private XListView lv_content;
	private Button btn_capital_details_ntroduce;
	private Button btn_capital_details_enroll;// 活动介绍.报名
	/**
	 * Rebuilt on every switch to the introduction tab, so that tab's content is created anew each
	 * time.
	 */
	private AdapterCapitalDetail adapterCapitalDetail;
	/**
	 * Owns the registration rows that have loaded so far; AsyncApplyListTask appends each page to
	 * it.
	 */
	private CapitalAapplyListListAdapter registrationListAdapter;

	/**
	 * Shows the registration deadline or a status text, chosen by the detail reply.
	 */
	private TextView tv_enroll_end_time;
	/**
	 * Bottom action button; its text and background are set from the event status and its click is
	 * gated by eventState.
	 */
	private Button btn_enroll_ok;
	/**
	 * Stays 0 until AsyncCapitalDetailTask succeeds. Only that task and AsyncCapitalApplyOkTask
	 * assign it.
	 */
	private int eventState; // 活动状态 1可以报名：2非报名状态：3正在直播；4活动结束，正在回放；5活动结束；6已报名

	/**
	 * 1-based page number sent to the registration list request; onLoadMore advances it and a
	 * first-time switch to the registration tab resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Total page count from the last successful list reply; it is 0 until then, so onLoadMore
	 * requests nothing more.
	 */
	private int totalpages;
	/**
	 * Days until the event starts, from getDifferData; negative means the start day has passed.
	 */
	private int subData;

	/**
	 * Stays null until the first successful list reply, then refers to the adapter's own list, so
	 * tab switches can rebuild the adapter without a new request.
	 */
	private List<RegistrationListItem> registrationListItem;

	private int index; // 介绍、报名内容位置

	/**
	 * Value from the permission reply; "2" makes the play icon and the bottom button show a lock
	 * toast and stop.
	 */
	private String publishPower;

	/**
	 * Request code matched in onActivityResult to tell the registration confirmation dialog apart.
	 */
	private static final int CAPITAL_ENROLL_REQUEST_CODE = 1; // 活动报名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first because it sets the content view that initView's findViewById calls search.
		initVariable();
		initView();
		initListener();
		bindData();
		// Dismissed by AsyncCapitalDetailTask.onPostExecute, on success and on failure alike.
		dialog = createLoadingDialog(CapitalDetailsActivity_s.this, "页面加载中");
		dialog.show();
		// 判断用户是否有发布权限
		new AsyncIsPermissionTask().execute();
		// Its reply fills the header and sets eventState; until it arrives eventState is 0 and the
		// bottom button does nothing useful.
		new AsyncCapitalDetailTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_capital_details_s);

		// Sent as capitalUuid with the detail, list and registration requests, and passed on to
		// the play screen.
		capitalUuid = getIntent().getStringExtra("capitalUuid");

		/** 图片缓存DisplayImageOptions配置 */
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.service_img_default_big)
				.showImageOnFail(R.drawable.service_img_default_big)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();

	}

	@Override
	protected void initView() {
		lv_content = (XListView) findViewById(R.id.lv_content);
		View view_head = getLayouInflater().inflate(
				R.layout.headview_capital_details, null);
		lv_content.addHeaderView(view_head);
		tv_capital_details_title = (TextView) view_head
				.findViewById(R.id.tv_capital_details_title);
		iv_capital_details_img = (ImageView) view_head
				.findViewById(R.id.iv_capital_details_img);

		iv_capital_details_play_state = (ImageView) view_head
				.findViewById(R.id.iv_capital_details_play_state);

		tv_capital_details_time = (TextView) view_head
				.findViewById(R.id.tv_capital_details_time);
		tv_capital_details_address = (TextView) view_head
				.findViewById(R.id.tv_capital_details_address);

		btn_capital_details_ntroduce = (Button) view_head
				.findViewById(R.id.btn_capital_details_ntroduce);
		btn_capital_details_enroll = (Button) view_head
				.findViewById(R.id.btn_capital_details_enroll);

		// These two views live in the activity layout, not in view_head, so they are looked up on
		// the activity.
		tv_enroll_end_time = (TextView) findViewById(R.id.tv_enroll_end_time);
		btn_enroll_ok = (Button) findViewById(R.id.btn_enroll_ok);

		// Pull-to-refresh stays off (onRefresh is empty); load-more is turned on only while the
		// registration tab is shown.
		lv_content.setPullRefreshEnable(false);
		lv_content.setPullLoadEnable(false);
		lv_content.setXListViewListener(this);
	}

	public void back(View view) {
		CapitalDetailsActivity_s.this.finish();
	}

	@Override
	protected void initListener() {

		lv_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only registration rows open a profile; introduction rows do nothing when
						// tapped.
						if (index == 2) {// 报名
							// 跳转我的主页
							Intent intent_toMypage = new Intent(
									CapitalDetailsActivity_s.this,
									ActivityMyPage.class);
							// Subtracting two moves past the rows that come before the adapter's
							// items, view_head among them, so position 2 maps to the adapter's
							// item 0.
							intent_toMypage
									.putExtra(
											"objectiveUuid",
											((RegistrationListItem) registrationListAdapter
													.getItem(position - 2))
													.getUserUuid());
							startActivity(intent_toMypage);
						}

					}
				});

		/***
		 * 播放/回放
		 */
		iv_capital_details_play_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A locked account ("2") is refused before any state check; a null value, before
				// the permission reply, lets the click through.
				if (publishPower != null && publishPower.equals("2")) {
					Toast.makeText(CapitalDetailsActivity_s.this,
							"您的账号已被锁定！", 2000).show();
					return;
				}
				// The icon is only made visible for states 3 and 4, and only those states open the
				// play screen.
				if (eventState == 3 || eventState == 4) {
					// 活动开始，进入直播
					Intent intent = new Intent(CapitalDetailsActivity_s.this,
							CapitalPlayActivity.class);
					Bundle b = new Bundle();
					b.putString("capitalUuid", capitalUuid);
					b.putString("title", capitalName);
					intent.putExtras(b);
					startActivity(intent);
				}

			}
		});

		/***
		 * 活动介绍
		 */
		btn_capital_details_ntroduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index guard stops a repeated tap from rebuilding the adapter and restyling
				// the buttons.
				if (index != 1) {
					btn_capital_details_ntroduce
							.setBackgroundResource(R.drawable.citapil_ntroduce_bg_ok);
					btn_capital_details_enroll
							.setBackgroundResource(R.drawable.citapil_enroll_bg);
					btn_capital_details_ntroduce.setTextColor(getResources()
							.getColor(R.color.white));
					btn_capital_details_enroll.setTextColor(getResources()
							.getColor(R.color.all_title_background_color_blue));
					// The introduction content is not paged, so the load-more footer is turned
					// off.
					lv_content.setPullLoadEnable(false);
					adapterCapitalDetail = new AdapterCapitalDetail(
							CapitalDetailsActivity_s.this, capitalUuid);
					lv_content.setAdapter(adapterCapitalDetail);
					index = 1;
				}
			}
		});

		/***
		 * 活动报名
		 */
		btn_capital_details_enroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index != 2) {
					btn_capital_details_enroll
							.setBackgroundResource(R.drawable.citapil_enroll_bg_ok);
					btn_capital_details_ntroduce
							.setBackgroundResource(R.drawable.citapil_ntroduce_bg);
					btn_capital_details_ntroduce.setTextColor(getResources()
							.getColor(R.color.all_title_background_color_blue));
					btn_capital_details_enroll.setTextColor(getResources()
							.getColor(R.color.white));

					lv_content.setPullLoadEnable(true); // 加载更多

					// Until a page has arrived (the first switch, or after a failed request), a switch
					// to this tab starts from an empty adapter and requests page 1. Later switches
					// rebuild the adapter from registrationListItem and send no request.
					if (registrationListItem == null) {

						pageNo = 1;
						registrationListAdapter = new CapitalAapplyListListAdapter(
								CapitalDetailsActivity_s.this,
								new ArrayList<RegistrationListItem>());
						lv_content.setAdapter(registrationListAdapter);

						// 异步请求获取活动报名列表
						new AsyncApplyListTask().execute();

					} else {
						// An earlier reply with no rows leaves an empty list; the adapter is then
						// built with null and load-more stays off.
						if (registrationListItem.size() == 0) {
							lv_content.setPullLoadEnable(false);
							registrationListAdapter = new CapitalAapplyListListAdapter(
									CapitalDetailsActivity_s.this, null);
							lv_content.setAdapter(registrationListAdapter);
						} else {

							registrationListAdapter = new CapitalAapplyListListAdapter(
									CapitalDetailsActivity_s.this,
									registrationListItem);
							lv_content.setAdapter(registrationListAdapter);
						}

					}
					// Set after the adapter work so the item click handler treats rows as
					// registrations from now on.
					index = 2;
				}
			}
		});

		/**
		 * 报名
		 */
		btn_enroll_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// States 2, 5 and 6 ignore the tap. The non-short-circuit & gives the same result
				// here because each test is a plain comparison. State 0, before the detail reply,
				// passes this test but matches neither inner branch.
				if (eventState != 2 & eventState != 5 & eventState != 6) {
					if (publishPower != null && publishPower.equals("2")) {
						Toast.makeText(CapitalDetailsActivity_s.this,
								"您的账号已被锁定！", 2000).show();
						return;
					}
					// Visitors not logged in are sent to the login screen instead of registering.
					if (AppCelsp.getInstance().isTourist()) {
						// 如果是游客：跳转到登录 ；结束本页面
						startActivity(new Intent(
								CapitalDetailsActivity_s.this,
								ActivityLogin.class));
						new ActivityMain().clocePage();
						return;
					}
					// Registration needs confirmation first. The dialog's RESULT_OK comes back
					// through onActivityResult with CAPITAL_ENROLL_REQUEST_CODE.
					if (eventState == 1) {

						// 报名对话框
						startActivityForResult(
								new Intent(CapitalDetailsActivity_s.this,
										AlertDialog.class).putExtra(
										"titleIsCancel", false).putExtra(
										"msg",
										"是否确认报名参加该活动？报名后将由客服人员与您对接相关事宜。").putExtra(
										"cancel", false),
								CAPITAL_ENROLL_REQUEST_CODE);
					} else if (eventState == 3 || eventState == 4) {
						// 活动开始，进入直播
						Intent intent = new Intent(
								CapitalDetailsActivity_s.this,
								CapitalPlayActivity.class);
						Bundle b = new Bundle();
						b.putString("capitalUuid", capitalUuid);
						b.putString("title", capitalName);
						intent.putExtras(b);

						startActivity(intent);

					}

				}
			}
		});
	}

	/**
	 * The confirmation dialog's result only starts the registration request; a cancel leaves
	 * everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The button and state switch to registered once the reply (AsyncCapitalApplyOkTask)
		// confirms it.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAPITAL_ENROLL_REQUEST_CODE) {
				// 点击确定：进行报名网络请求
				// 异步请求报名
				new AsyncCapitalApplyOkTask().execute();
			}
		}

	}

	@Override
	protected void bindData() {
		// The introduction tab is the starting tab, so index starts at 1 to match its adapter.
		index = 1;
		adapterCapitalDetail = new AdapterCapitalDetail(this, capitalUuid);
		lv_content.setAdapter(adapterCapitalDetail);
	}

	private final class AsyncCapitalDetailTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts the stored uuid and ticket with capitalUuid; any exception leaves respContent
			// null, which onPostExecute treats as no reply.
			String url = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.get_capital_detail_url);
			String respContent = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("capitalUuid", capitalUuid);

				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						postParams.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				respContent = SimpleClient.doPost(url, postParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respContent;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {
					CapitalDetailModel capitalDetailData = JsonUtil
							.parseCapitalDetailJson(result);

					if (capitalDetailData.getCode() == 1000) {// 获取成功
						if (capitalDetailData != null) {

							// 赋值活动名称
							capitalName = capitalDetailData.getCapitalName();
							// getDifferData parses fixed character positions of the start time; a
							// malformed value throws here and the outer catch only dismisses the
							// dialog, leaving the header empty.
							subData = getDifferData(
									capitalDetailData.getStartTime(),
									capitalDetailData.getRegistratioEndTime());

							// 标题
							tv_capital_details_title.setText(capitalDetailData
									.getCapitalName());
							// 活动时间
							tv_capital_details_time.setText("活动时间："
									+ capitalDetailData.getStartTime());
							// 地址
							tv_capital_details_address.setText("活动地址："
									+ capitalDetailData.getCapitalAddress());
							// 活动图片
							myImageLoader.displayImage(
									capitalDetailData.getImg(),
									iv_capital_details_img, options);

							// Status "1" to "5" map to eventState 1 to 5, and any other status
							// falls through to 6 (already registered).
							if (capitalDetailData.getCapitalStatus().equals(
									"1")) {// 可以报名

								// 修改左下按钮的显示
								btn_enroll_ok
										.setBackgroundResource(R.drawable.capital_report);
								btn_enroll_ok.setText("报名参与");
								// 右上提示文字的修改
								tv_enroll_end_time.setText("报名截止日期："
										+ capitalDetailData
												.getRegistratioEndTime());
								eventState = 1;
								iv_capital_details_play_state
										.setVisibility(View.GONE);

							} else if (capitalDetailData.getCapitalStatus()
									.equals("2")) {// 非报名状态

								// 修改左下按钮的显示
								btn_enroll_ok
										.setBackgroundResource(R.drawable.capital_report_timeout);
								btn_enroll_ok.setText("即将直播");
								// 右上提示文字的修改
								if (subData > 0) {
									String str = "报名已截止，" + subData + "天后即将直播";
									SpannableStringBuilder style = new SpannableStringBuilder(
											str);
									style.setSpan(new ForegroundColorSpan(
											Color.RED), 6, 9,
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									tv_enroll_end_time.setText(style);
								} else if (subData == 0) {
									String str = "报名已截止，今天即将直播";
									SpannableStringBuilder style = new SpannableStringBuilder(
											str);
									// Characters 6 to 8 are the two characters right after the
									// same six-character prefix.
									style.setSpan(new ForegroundColorSpan(
											Color.RED), 6, 8,
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									tv_enroll_end_time.setText(style);
								} else {
									// A negative subData means the start day has passed, so no day
									// count is shown.
									tv_enroll_end_time.setText("报名已截止，即将直播");
								}
								eventState = 2;
								iv_capital_details_play_state
										.setVisibility(View.GONE);

							} else if (capitalDetailData.getCapitalStatus()
									.equals("3")) {// 正在直播

								// 修改左下按钮的显示
								btn_enroll_ok
										.setBackgroundResource(R.drawable.capital_report);
								btn_enroll_ok.setText("进入直播");
								// 右上提示文字的修改
								tv_enroll_end_time.setText("活动正在直播...");
								eventState = 3;
								// Only the live and replay states show the play icon, which then
								// opens the play screen when tapped.
								iv_capital_details_play_state
										.setVisibility(View.VISIBLE);
								iv_capital_details_play_state
										.setBackgroundResource(R.drawable.cipatil_playing);

							} else if (capitalDetailData.getCapitalStatus()
									.equals("4")) {// 活动结束，正在回访

								// 修改左下按钮的显示
								btn_enroll_ok
										.setBackgroundResource(R.drawable.capital_report);
								btn_enroll_ok.setText("回放");
								// 右上提示文字的修改
								tv_enroll_end_time.setText("活动已结束,请关注其他活动");
								eventState = 4;
								iv_capital_details_play_state
										.setVisibility(View.VISIBLE);
								iv_capital_details_play_state
										.setBackgroundResource(R.drawable.cipatil_playback);

							} else if (capitalDetailData.getCapitalStatus()
									.equals("5")) {// 活动结束

								// 修改左下按钮的显示
								btn_enroll_ok
										.setBackgroundResource(R.drawable.capital_report_timeout);
								btn_enroll_ok.setText("活动结束");
								iv_capital_details_play_state
										.setVisibility(View.GONE);
								// 右上提示文字的修改
								tv_enroll_end_time.setText("活动已结束,请关注其他活动");
								eventState = 5;

							} else {// 已报名

								// 修改左下按钮的显示
								btn_enroll_ok
										.setBackgroundResource(R.drawable.capital_report_timeout);
								btn_enroll_ok.setText("已报名");
								iv_capital_details_play_state
										.setVisibility(View.GONE);
								// 右上提示文字的修改
								tv_enroll_end_time.setText("报名截止日期："
										+ capitalDetailData
												.getRegistratioEndTime());
								eventState = 6;

							}
						}

					} else {// 获取失败
						capitalDetailData.getCode();
					}
				}
				// Sits outside the null check so the loading dialog also closes when the request
				// failed and result is null.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();

			}

		}

	}

	/**
	 * 计算两个时间之间差值
	 */
	private int getDifferData(String startTime, String registratioEndTime) {

		// 获取当前时间
		Date dt = new Date();
		// Today is formatted in the same year-month-day layout so the same substring positions
		// read month and day from both strings.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentT = dateFormat.format(dt);

		// Characters 5 to 7 are the month and 8 to 10 the day; the start time must begin with that
		// same layout or parseInt throws.
		String currentTM = currentT.substring(5, 7);
		String startTimeM = startTime.substring(5, 7);

		String currentTD = currentT.substring(8, 10);
		String startTimeD = startTime.substring(8, 10);

		int currentIntTM = Integer.parseInt(currentTM);
		int currentSTIntM = Integer.parseInt(startTimeM);

		int currentIntTD = Integer.parseInt(currentTD);
		int currentSTIntD = Integer.parseInt(startTimeD);

		// 判断月
		if (currentIntTM > currentSTIntM) {// 活动开始结束
			// An earlier start month returns -1 without looking at the day.
			return -1;
		} else if (currentIntTM < currentSTIntM) {// 活动马上开始

			// Each month of difference counts as 30 days. Today month 3 day 28 and start month 4
			// day 2 give 2 - 28 + 1 * 30 = 4.
			return (currentSTIntD - currentIntTD + (currentSTIntM - currentIntTM) * 30);
		} else {// 相等 判断日期

			// 判断日期
			if (currentIntTD > currentSTIntD) {

				// 活动开始、结束
				return -1;
			} else if (currentIntTD == currentSTIntD) {

				// 活动正在开始
				return 0;

			} else if (currentIntTD < currentSTIntD) {

				// 活动开始天数
				return (currentSTIntD - currentIntTD);

			} else {
				return 0;
			}

		}

	}

	private final class AsyncApplyListTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(
							R.string.get_capital_apply_list_url);
			String respContent = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("capitalUuid", capitalUuid);
				// pageNo is read on the background thread; onLoadMore raises it before starting
				// the task, so the request asks for the next page.
				map.put("pageNo", pageNo + "");

				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						postParams.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				respContent = SimpleClient.doPost(url, postParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respContent;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {
					CapitalRegistrationListModel capitalRegistration = JsonUtil
							.parseCapitalRegistrationListJson(result);

					if (capitalRegistration.getCode() == 1000) {

						// A total page count that is not a number throws here and the catch leaves
						// the list unchanged.
						totalpages = Integer.parseInt(capitalRegistration
								.getTotalPages()); // 获取总页数

						// New rows are appended to what the adapter already holds, so pages
						// accumulate in order.
						registrationListAdapter.addUpdata(capitalRegistration
								.getRegistrationList()); // 更新adapter中的数据

						// Keeps the adapter's list reference so a later switch back to this tab
						// can rebuild the adapter from it without another request.
						registrationListItem = registrationListAdapter.getList();

						if (registrationListItem.size() == 0
								|| registrationListItem == null) {
							// A first page with no rows swaps in a null-list adapter and turns off
							// load-more.
							lv_content.setPullLoadEnable(false);
							registrationListAdapter = new CapitalAapplyListListAdapter(
									CapitalDetailsActivity_s.this, null);
							lv_content.setAdapter(registrationListAdapter);
						}

					} else {// 获取失败
						capitalRegistration.getCode();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs even on a failed or null reply so the load-more footer never stays in its
			// loading state.
			lv_content.stopLoadMore();

		}

	}

	/**
	 * 活动报名
	 */
	private final class AsyncCapitalApplyOkTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts the same uuid, ticket and capitalUuid as the detail request, to the
			// registration address.
			String url = AppCelsp.getInstance().getApiHead()
					+ getResources().getString(R.string.registration_ok);
			String respContent = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("capitalUuid", capitalUuid);

				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						postParams.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				respContent = SimpleClient.doPost(url, postParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respContent;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {
					ModelBase info = JsonUtil.parseBaseMessageJson(result);
					// On success the button looks registered and eventState 6 makes later taps do
					// nothing; the server message is shown in either case.
					if (info.getCode() == 1000) {
						btn_enroll_ok
								.setBackgroundResource(R.drawable.capital_report_timeout);
						btn_enroll_ok.setText("已报名");
						eventState = 6;
					}
					Toast.makeText(CapitalDetailsActivity_s.this,
							info.getMessage(), 3000).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null result means the request threw or got no reply, so a network error
				// message is shown instead.
				showMsg(R.string.message_connection_network_false);
			}

		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// With totalpages 3 and pageNo 1 this asks for page 2; once pageNo reaches totalpages the
		// footer switches to its no-more state.
		if (totalpages > pageNo) {
			pageNo++;
			new AsyncApplyListTask().execute();
		} else {
			lv_content.stopLoadMore();
			lv_content.setNoMoreState();
		}

	}

	/***
	 * 是否可以发布判断
	 * 
	 */
	private final class AsyncIsPermissionTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The path is appended to the API head directly instead of coming from a string
			// resource like the other requests.
			String url = AppCelsp.getInstance().getApiHead()
					+ "api/checkPower.do";
			String respContent = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));

				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						postParams.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				respContent = SimpleClient.doPost(url, postParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return respContent;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// getInt throws JSONException when code is missing, and the catch then leaves
					// publishPower unchanged.
					int code = obj.getInt("code");
					if (code == 1000) {
						obj.getString("message");
						obj.getString("tag");
						publishPower = obj.getString("publishPower");

					} else if (code == 1004) {
						// Code 1004 starts a re-login with flag 3; secondaryAction matches that
						// flag and runs the check again.
						secondaryLogin(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/***
	 * 重新登录成功后回调
	 */
	@Override
	public int secondaryAction(int flag) {
		// Only flag 3, the one used by the permission check, repeats a request; other flags do
		// nothing here.
		if (flag == 3) {
			new AsyncIsPermissionTask().execute();
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference to the registration adapter when the activity is destroyed.
		registrationListAdapter = null;
	}
}
