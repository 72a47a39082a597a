/*
 * Shows the introduction page of one capital entry whose capitalUuid comes from the fragment
 * arguments. A WebView loads the introduction HTML straight from the API, while
 * AsyncCapitalDetailTask posts uuid, ticket and capitalUuid to the detail endpoint and, on the UI
 * thread, fills the title, time and address text, the project list and the agency grid. onCreate
 * must read capitalUuid before onCreateView builds the views. initMydetailed must run before
 * bindData, because the task's result writes into those views and adapters. Tapping a project row
 * opens ActivityCapitalPopDetail with that project's uuid and title, taken from capitalContent,
 * which only the task sets.
 */
package com.hq88.celsp.activity.capital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.FragmentBase;
import com.hq88.celsp.adapter.AdapterInstitutions;
import com.hq88.celsp.adapter.CapitalProjectAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalDetailModel;
import com.hq88.celsp.model.ProjectList;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.view.NoScrollListView;
import com.hq88.celsp.view.PhotoGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 创投详情-创投简介 */
public class FragmentCapitalEnterprise extends FragmentBase {

	/**
	 * Set from getActivity() in onCreateView before any adapter or intent is built with it.
	 */
	private Context mContext;
	private TextView tv_capital_details_title;
	private TextView tv_capital_details_time;
	private TextView tv_capital_details_address;
	private NoScrollListView project_listview;
	private PhotoGridView gridiewInstitutions;

	/** 创投uuid **/
	private String capitalUuid;
	/**
	 * Shows server-rendered HTML loaded by URL; the posted detail request does not feed it.
	 */
	private WebView web_view;
	/** 创投项目的Adapter **/
	private CapitalProjectAdapter capitalProjectAdapter;
	/** 创投机构的Adapter **/
	private AdapterInstitutions adapterInstitutions;
	/**
	 * Parsed reply of the detail task; the project click handler indexes its project list with the
	 * tapped row position.
	 */
	private CapitalDetailModel capitalContent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments capitalUuid stays null, and Java string concatenation then puts the
		// text "null" into the introduction URL and the posted parameter.
		if (getArguments() != null) {
			capitalUuid = getArguments().getString("capitalUuid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View detailView = inflater
				.inflate(R.layout.capital_introduce, null);
		mContext = getActivity();
		// Views and empty adapters are created first so the asynchronous reply always has
		// somewhere to write; listeners are set last.
		initMydetailed(detailView);
		bindData();
		initListener();
		return detailView;
	}

	private void bindData() {
		// The request runs off the UI thread; onPostExecute applies the reply back on the UI
		// thread.
		new AsyncCapitalDetailTask().execute();
	}

	private void initListener() {
		project_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,
						ActivityCapitalPopDetail.class);
				// The row position is used directly as the index into the project list, so
				// position 0 opens the first project.
				intent.putExtra("projectUuid", capitalContent.getProjectList()
						.get(position).getProjectUuid());
				intent.putExtra("lastPageProject_name", capitalContent.getProjectList()
						.get(position).getTitle());
				startActivity(intent);
			}

		});

	}

	private void initMydetailed(View detailView) {
		tv_capital_details_title = (TextView) detailView
				.findViewById(R.id.tv_capital_details_title);
		tv_capital_details_time = (TextView) detailView
				.findViewById(R.id.tv_capital_details_time);
		tv_capital_details_address = (TextView) detailView
				.findViewById(R.id.tv_capital_details_address);
		web_view = (WebView) detailView.findViewById(R.id.web_view);
		/** 创投项目的list */
		project_listview = (NoScrollListView) detailView
				.findViewById(R.id.project_listview);
		/** 创投机构的gridview */
		gridiewInstitutions = (PhotoGridView) detailView
				.findViewById(R.id.gridiew_institutions);
		/** 创投项目的Adapter */
		capitalProjectAdapter = new CapitalProjectAdapter(mContext,
				new ArrayList<ProjectList>());
		project_listview.setAdapter(capitalProjectAdapter);
		/** 创投机构的Adapter */
		adapterInstitutions = new AdapterInstitutions(mContext,
				new ArrayList<>());
		gridiewInstitutions.setAdapter(adapterInstitutions);
		web_view.setHorizontalScrollBarEnabled(false);
		web_view.setVerticalScrollBarEnabled(false);
		web_view.setFocusable(false);
		WebSettings webSettings = web_view.getSettings();
		// A wide viewport together with overview mode lays the page out at its own width and then
		// zooms it out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// The URL is the API head plus a fixed path with capitalUuid appended as is, with no URL
		// encoding.
		web_view.loadUrl(AppCelsp.getInstance().getApiHead() + "api/registration_getIntroduce.do?capitalUuid="
				+ capitalUuid);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are loaded in this same WebView, and returning true stops the system from
				// passing them to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// setDisplayZoomControls exists only from API 11; it keeps pinch zoom but hides the
		// on-screen zoom buttons.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			web_view.getSettings().setBuiltInZoomControls(true);
			web_view.getSettings().setDisplayZoomControls(false);
		}

	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	private final class AsyncCapitalDetailTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String results = null;
			try {
				String url = new StringBuilder().append(
						AppCelsp.getInstance().getApiHead()).append(
						getResources()
								.getString(R.string.get_capital_detail_url))
						.toString();
				// HashMap gives no order, so the form parameters may be posted in any order.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("capitalUuid", capitalUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				// Any exception while building or sending the request is only printed, leaving
				// results null, so onPostExecute changes nothing.
				results = SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					capitalContent = JsonUtil
							.parseCapitalDetailJson(result);
					// Only code 1000 fills the views; any other code, or a failed parse, leaves
					// the empty placeholders in place.
					if (capitalContent != null
							&& capitalContent.getCode() == 1000) {

						tv_capital_details_title.setText(capitalContent
								.getCapitalName());
						tv_capital_details_time.setText(capitalContent
								.getStartTime());
						tv_capital_details_address.setText(capitalContent
								.getCapitalAddress());
						capitalProjectAdapter.addUpdata(capitalContent
								.getProjectList());
						adapterInstitutions.addUpdata(capitalContent
								.getAgencyList());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the adapter references happens after super.onDestroy(); the views still hold
		// their own references.
		if (capitalProjectAdapter != null) {
			capitalProjectAdapter = null;
		}
		if (adapterInstitutions != null) {
			adapterInstitutions = null;
		}

	}
}
