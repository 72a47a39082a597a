/*
 * Shows a two-level list of industries fetched from the server and returns the one picked to the
 * caller. bindData requests the top level with parentUuid "0". Tapping a top item that has
 * children hides the first list, shows the second and requests that item's children, using its id
 * as parentUuid. Picking a leaf at either level puts IndustryUuid and IndustryName in the result
 * intent with result code 1000 and finishes. Back, by key or by icon, first steps from the second
 * list to the first before closing.
 */
package com.hq88.celsp.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.AdapterIndustry;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.IndustryItem;
import com.hq88.celsp.model.IndustryMessage;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 行业类别
 * @ClassName: ActivityFirstIndustry 
 */
public class ActivityFirstIndustry extends ActivityFrame {

	/** 行业List数据 **/
	private AdapterIndustry adapterIndustry;
	/** 二级行业List数据 **/
	private AdapterIndustry adapterSecondaryIndustry;
	/** 返回 **/
	private ImageView back;
	/** 标题 **/
	private TextView tv_title;
	/** 一级行业 **/
	private ListView lv_first_industry;
	/** 二级行业 **/
	private ListView lv_secondary_industry;
	/** 父行业类目ID **/
	private String parentUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	public void onBackPressed() {

		// Returning to the first level only swaps visibility. The first adapter and its items stay
		// as loaded, so no new request is made.
		if (lv_secondary_industry.getVisibility() == View.VISIBLE) {
			lv_secondary_industry.setVisibility(View.GONE);
			lv_first_industry.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_first_industry);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_first_industry = (ListView) findViewById(R.id.lv_first_industry);
		lv_secondary_industry = (ListView) findViewById(R.id.lv_secondary_industry);
	}

	@Override
	protected void initListener() {

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lv_secondary_industry.getVisibility() == View.VISIBLE) {
					lv_secondary_industry.setVisibility(View.GONE);
					lv_first_industry.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
			}
		});

		lv_first_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				IndustryItem industryItem = (IndustryItem) adapterIndustry.getList().get(position);
				// getHasChirld is compared as a string with "1"; any other non-null value is
				// treated as a leaf and returned at once.
				if (industryItem.getHasChirld().equals("1")) {
					// The visibility switch must happen before the task is created, because the
					// task reads the second list's visibility when it is constructed to decide
					// which list receives the response.
					lv_first_industry.setVisibility(View.GONE);
					lv_secondary_industry.setVisibility(View.VISIBLE);

					parentUuid = industryItem.getIndustryUuid();

					new AsyncGetFirstIndustryTask().execute();

				} else {
					Intent intent = new Intent();
					intent.putExtra("IndustryUuid", industryItem.getIndustryUuid());
					intent.putExtra("IndustryName", industryItem.getIndustryName());
					// The caller receives result code 1000 with the id and name as extras;
					// second-level picks below return the same shape.
					setResult(1000, intent);
					finish();
				}
			}
		});

		lv_secondary_industry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				IndustryItem industryItem = (IndustryItem) adapterSecondaryIndustry.getList().get(position);

				Intent intent = new Intent();
				intent.putExtra("IndustryUuid", industryItem.getIndustryUuid());
				intent.putExtra("IndustryName", industryItem.getIndustryName());
				setResult(1000, intent);
				finish();
			}
		});

	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		parentUuid = "0";
		new AsyncGetFirstIndustryTask().execute();
	}

	private class AsyncGetFirstIndustryTask extends AsyncTask<Void, Void, String> {
		// Whether the request is for the first level, taken when the request starts.
		private final boolean first = lv_secondary_industry.getVisibility() == View.GONE;
		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// parentUuid is read when the background work runs, not when the task is
				// constructed.
				map.put("parentUuid", parentUuid);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				// The endpoint is the app's API head followed by a path kept in string resources.
				String result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead() + getString(R.string.user_getIndustryList), paramsPairs);
				Log.i("yafend", "提交:" + paramsPairs.toString());
				Log.i("yafend", "返回" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			try {
				// Any exception here, including one from a null or malformed result, is caught and
				// printed, and both lists keep their current contents.
				IndustryMessage industryMessage = JsonUtil.parseIndustryMessageJson(result);
				if (industryMessage.getCode() == 1000) {
					// The target list is chosen by which list was visible when the request was
					// sent, not when the response arrives.
					if (first) {
						adapterIndustry = new AdapterIndustry(ActivityFirstIndustry.this, industryMessage.getIndustryList());
						lv_first_industry.setAdapter(adapterIndustry);
					} else {
						// Each response replaces the adapter, so opening a parent again fetches
						// and shows its children afresh.
						adapterSecondaryIndustry = new AdapterIndustry(ActivityFirstIndustry.this, industryMessage.getIndustryList());
						lv_secondary_industry.setAdapter(adapterSecondaryIndustry);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
