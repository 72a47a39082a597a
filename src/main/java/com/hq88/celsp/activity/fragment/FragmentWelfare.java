/*
 * Loads the welfare list page by page into a pull-to-refresh list. onRefresh resets to page 1 and
 * replaces the adapter, while onLoadMore requests the next page while pageNo is below the server's
 * total and appends it. Both paths share pageNo and isAddMore with the one task class, whose
 * onPostExecute stops both of the list's spinners. Tourists who tap my welfare get the login
 * screen instead.
 */
package com.hq88.celsp.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.activity.welfare.MyWelfareActivity;
import com.hq88.celsp.adapter.WelfareCategoryAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CategoryWelfare;
import com.hq88.celsp.model.WelfareCare;
import com.hq88.celsp.model.WelfareItemModel;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 福利 tab: the welfares by category (welfareCare_url, paged) and the way to my welfare.
 */
public class FragmentWelfare extends FragmentBase implements XListView.IXListViewListener {

	private XListView lv_welfare;
	private WelfareCategoryAdapter adapter;
	private int pageNo = 1;
	/**
	 * Taken from totalPages of the last successful reply. It is 0 until then, so a load-more
	 * before that reports no more.
	 */
	private int pageCount;
	/**
	 * Tells onPostExecute to append rather than replace; it is reset to false after each
	 * successful reply.
	 */
	private boolean isAddMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welfare, null);
		lv_welfare = (XListView) view.findViewById(R.id.lv_welfare);
		lv_welfare.setPullLoadEnable(true);
		lv_welfare.setXListViewListener(this);
		view.findViewById(R.id.tv_my_welfare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(AppCelsp.getInstance().isTourist() ? ActivityLogin.class : MyWelfareActivity.class);
			}
		});
		// The first page loads whenever the view is created, so a rebuilt view fetches it again.
		new AsyncWelfareTask().execute();
		return view;
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	private void onLoad() {
		lv_welfare.stopRefresh();
		lv_welfare.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		isAddMore = false;
		pageNo = 1;
		new AsyncWelfareTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Example: at pageNo 2 of 3 it requests page 3; at 3 of 3 it shows the no-more message and
		// puts the list into its no-more state.
		if (pageNo < pageCount) {
			isAddMore = true;
			pageNo++;
			new AsyncWelfareTask().execute();
		} else {
			showMsg(R.string.message_no_more);
			onLoad();
			lv_welfare.setNoMoreState();
		}
	}

	private final class AsyncWelfareTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// Only the page number is sent; this request carries no uuid or ticket.
				paramsPairs.add(new BasicNameValuePair("pageNo", "" + pageNo));
				return SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.welfareCare_url), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				WelfareCare model = result == null ? null : JsonUtil.parseWelfareCareJson(result);
				if (model != null && model.getCode() == 1000) {
					// parseInt throws on a missing or non-numeric total; the catch below then
					// leaves the list unchanged.
					pageCount = Integer.parseInt(model.getTotalPages());
					ArrayList<CategoryWelfare> categories = new ArrayList<CategoryWelfare>();
					// Each server category becomes one CategoryWelfare holding its items in order.
					for (WelfareCare.Category c : model.getCategoryList()) {
						CategoryWelfare category = new CategoryWelfare();
						for (WelfareItemModel item : c.getWelfareList()) {
							category.addItem(item);
						}
						categories.add(category);
					}
					// A refresh or the first load builds a new adapter, while a later page is
					// appended through addUpdata.
					if (!isAddMore) {
						adapter = new WelfareCategoryAdapter(getActivity(), categories);
						lv_welfare.setAdapter(adapter);
					} else {
						adapter.addUpdata(categories);
					}
					isAddMore = false;
				} else if (model != null && model.getCode() == 1001) {
					showMsg(model.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try, so the spinners stop after success, an error code, a network
			// failure or a parse error alike.
			onLoad();
		}
	}
}
