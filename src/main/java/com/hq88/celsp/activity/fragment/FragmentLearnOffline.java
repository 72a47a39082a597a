/*
 * Shows a paged article list under an auto-scrolling image banner, with pull-to-refresh and
 * load-more. onCreateView sizes the banner to half the screen width. bindData then installs an
 * empty adapter and starts the banner request, and each non-null banner reply goes on to request
 * one page of articles. pageNo, isUpdata and totalCount are shared between the list callbacks and
 * the two tasks. onRefresh and onLoadMore set them before a request; the article task reads them
 * to decide whether to replace or append the list, and whether to step the page back after a
 * failure.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.adapter.AdapterLearnOffline;
import com.hq88.celsp.adapter.ImagePagerAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CarouselList;
import com.hq88.celsp.model.CarouselListInfo;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.NetWorkHelper;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.bannerview.CircleFlowIndicator;
import com.hq88.celsp.view.bannerview.ViewFlow;
import com.hq88.celsp.view.bannerview.XListView;
import com.hq88.huanxin.applib.model.ArticleNewList;
import com.hq88.huanxin.applib.model.ArticleNewListInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentLearnOffline extends FragmentBase implements
		XListView.IXListViewListener {

	private XListView lv_learn_offline;
	private AdapterLearnOffline myAdapter;
	private List<ArticleNewListInfo> list;
	/**
	 * When true, the next successful article page is appended to the adapter; when false, it
	 * replaces the adapter's contents.
	 */
	private boolean isUpdata;
	/**
	 * Item total from the last successful article reply; it stays 0 until one arrives, which keeps
	 * onLoadMore from paging and onResume from marking the end.
	 */
	private int totalCount;
	/**
	 * One-based page number, sent as the page parameter of the article request.
	 */
	private int pageNo;
	private CarouselList carouselList;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private FrameLayout framelayout;
	private int width, height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 创建窗口管理器
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		// 屏幕宽度，轮播图高度为宽度的一半
		width = wm.getDefaultDisplay().getWidth();
		// Width in pixels halved, e.g. a 1080-wide screen gives a 540-high banner.
		height = (int) (width * 1.0 / 2);

		// 1.XML转换View对像
		View view = inflater.inflate(R.layout.fragment_learn_offline, null);
		View headView = inflater.inflate(R.layout.head_banner, null);

		initView(view);
		// The banner layout becomes a list header, so it scrolls with the articles and shifts
		// every article's position in the list.
		lv_learn_offline.addHeaderView(headView);

		// 初始化轮播图
		mViewFlow = (ViewFlow) headView.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) headView
				.findViewById(R.id.viewflowindic);
		framelayout = (FrameLayout) headView.findViewById(R.id.framelayout);
		ViewGroup.LayoutParams lp = framelayout.getLayoutParams();
		lp.width = width;
		lp.height = height;
		framelayout.setLayoutParams(lp);

		bindData();
		initListener();
		return view;
	}

	private void initView(View view) {

		lv_learn_offline = (XListView) view
				.findViewById(R.id.lv_fragment_learn_offline);
		// Load-more is switched on from the start; onLoadMore decides from totalCount whether
		// another page exists.
		lv_learn_offline.setPullLoadEnable(true);

	}

	/**
	 * Resets paging to the first page and installs an empty adapter, so onLoadMore and the click
	 * handler have a non-null adapter before any reply.
	 */
	private void bindData() {
		isUpdata = false;
		pageNo = 1;
		myAdapter = new AdapterLearnOffline(getActivity(),
				new ArrayList<ArticleNewListInfo>());
		lv_learn_offline.setAdapter(myAdapter);
		new AsyncCarouselListTask().execute();// 轮播图数据

	}

	private void initListener() {

		lv_learn_offline.setXListViewListener(this);

		lv_learn_offline.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> contextView, View view,
					int postion, long id) {
				// Positions 0 and 1 are not articles, so adapter item n sits at position n+2;
				// these checks skip those rows and any position past the list's end.
				if (postion - 2 >= 0 && myAdapter.getList().size() > 0
						&& myAdapter.getList().size() > postion - 2) {
					ArticleNewListInfo info = (ArticleNewListInfo) myAdapter.getList().get(
							postion - 2);
					// An item with a gotoUrl longer than one character opens the detail screen by
					// that URL; otherwise the detail screen gets the article's uuid instead.
					if (info.getGotoUrl() != null
							&& info.getGotoUrl().length() > 1) {
						Intent intent = new Intent(getActivity(),
								ActivityLearnDetail.class);
						intent.putExtra("title", info.getTitle());
						intent.putExtra("gotoUrl", info.getGotoUrl());
						intent.putExtra("imgMinSrc", info.getImgMinSrc());
						intent.putExtra("introduce", info.getIntroduce());
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								ActivityLearnDetail.class);
						intent.putExtra("title", info.getTitle());
						intent.putExtra("articleUuid", info.getUuid());
						intent.putExtra("imgMinSrc", info.getImgMinSrc());
						intent.putExtra("introduce", info.getIntroduce());
						getActivity().startActivity(intent);
					}

				}
			}
		});
	}

	private void initBanner(List<CarouselListInfo> imageUrlList) {

		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(),
				imageUrlList).setInfiniteLoop(true);

		mViewFlow.setAdapter(adapter);
		// The side buffer and the start position both come from the image count; e.g. 5 images
		// give a buffer of 5 and a start position of 5000, a multiple of 5.
		mViewFlow.setmSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(4500);
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	@Override
	public void onResume() {
		super.onResume();
		// When every reported item is already shown (e.g. 25 of 25), the footer is put back in its
		// no-more state on return to the fragment.
		if (myAdapter != null && totalCount > 0 && myAdapter.getCount() >= totalCount) {
			lv_learn_offline.setNoMoreState();
		}
	}

	@Override
	public void onRefresh() {
		if (NetWorkHelper.isNetworkAvailable(getActivity())) {
			// Going back to page 1 with isUpdata false makes the reply replace the list; the
			// banner task is restarted and chains to the article request.
			pageNo = 1;
			isUpdata = false;
			new AsyncCarouselListTask().execute();// 请求数据
		} else {
			showMsg(getResources().getString(R.string.can_not_service));
			lv_learn_offline.stopLoadMore();
			lv_learn_offline.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// More items exist while the adapter shows fewer than the server's total item count.
		if (myAdapter.getCount() < totalCount) {
			// e.g. 20 of 25 items shown after page 2: pageNo becomes 3 and that page's reply is
			// appended.
			isUpdata = true;
			pageNo++;
			new AsyncCarouselListTask().execute();// 请求数据
		} else {
			showMsg("没有更多课程了");
			lv_learn_offline.stopLoadMore();
			lv_learn_offline.stopRefresh();
			lv_learn_offline.setNoMoreState();
		}
	}

	/**
	 * Fetches the banner images; its onPostExecute starts the article task, so an article request
	 * only begins after the banner reply is handled.
	 */
	private class AsyncCarouselListTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// The map starts empty, so the banner request is posted with no parameters.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}

				String url = AppCelsp.getInstance().getApiHead()
						+ getResources().getString(R.string.article_carousellist);
				// Any exception here leaves result null, which onPostExecute reports as no
				// service.
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "学习最新轮播提交:" + paramsPairs.toString());
				Log.i("cxy", "学习最新轮播返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					// Code 1000 rebuilds the banner from the reply's list; any other code leaves
					// the banner as it was and still requests articles.
					carouselList = JsonUtil.parseCarouselListJson(result);
					if (carouselList.getCode() == 1000)// 请求数据成功
					{
						initBanner(carouselList.getList());
						// The article list is requested after any banner reply, so refresh and
						// load-more both refetch the banner first.
						new AsyncCourseNewListTask().execute();// 最新源数据
					} else {
						carouselList.getCode();
						new AsyncCourseNewListTask().execute();// 最新源数据
					}
				} else {
					showMsg(getResources().getString(R.string.can_not_service));
					// No article request follows: a load-more asks for the same page next time.
					if (isUpdata) {
						pageNo--;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An unreadable banner reply (an error page, or 1000 with no list) is still a reply.
				new AsyncCourseNewListTask().execute();// 最新源数据
			} finally {
				// Stops the spinners even when no article request follows; when one does, the
				// article task stops them again.
				lv_learn_offline.stopLoadMore();
				lv_learn_offline.stopRefresh();
			}

		}
	}

	/**
	 * Fetches one page of articles for pageNo and applies it to the list.
	 */
	private class AsyncCourseNewListTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			try {
				String url = AppCelsp.getInstance().getApiHead()
						+ getResources().getString(R.string.article_newlist);
				HashMap<String, String> map = new HashMap<String, String>();
				// pageNo is read on the background thread when this task runs, after the banner
				// reply, not when the refresh or load-more began.
				map.put("page", "" + pageNo);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(url, paramsPairs);
				Log.i("cxy", "学习最新提交:" + paramsPairs.toString());
				Log.i("cxy", "学习最新返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ArticleNewList articleNewList = JsonUtil
							.parseArticleNewListJson(result);
					if (articleNewList.getCode() == 1000)// 请求数据成功
					{
						// The total item count is stored here and compared with the adapter's item count.
						totalCount = articleNewList.getTotalCount();
						List<ArticleNewListInfo> list = articleNewList
								.getList();
						if (list != null && list.size() > 0) {
							// A load-more page is appended through updata; a first page or refresh
							// builds a new adapter holding just the reply's list.
							if (isUpdata) {
								myAdapter.updata(list);
								lv_learn_offline.stopRefresh();
								lv_learn_offline.stopLoadMore();
							} else {
								myAdapter = new AdapterLearnOffline(
										getActivity(), list);
								lv_learn_offline.setAdapter(myAdapter);
								lv_learn_offline.stopRefresh();
								lv_learn_offline.stopLoadMore();
							}
						} else {
							// A successful reply with no items empties the list, even during a
							// load-more.
							myAdapter = new AdapterLearnOffline(getActivity(),
									new ArrayList<ArticleNewListInfo>());
							lv_learn_offline.setAdapter(myAdapter);
							lv_learn_offline.stopRefresh();
							lv_learn_offline.stopLoadMore();
						}
						isUpdata = false;
					} else if (articleNewList.getCode() == 1002) {
						showMsg(articleNewList.getMessage());
					} else
						articleNewList.getCode();
				} else
					showMsg(getResources().getString(R.string.can_not_service));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lv_learn_offline.stopLoadMore();
				lv_learn_offline.stopRefresh();
				// Only a successful reply clears isUpdata: a failed load-more asks for the same page next time.
				if (isUpdata) {
					pageNo--;
				}
			}

		}
	}

	@Override
	public int secondaryAction(int flag) {
		// Returns 0 for every flag and does nothing else.
		return 0;
	}

}
