/*
 * Shows the projects of one capital entry and returns the tapped one to the calling activity.
 * bindData reads the capitalUuid extra, attaches an empty adapter, shows a loading dialog and
 * starts a background request. onPostExecute stores the parsed model in a field and hands its
 * project list to the adapter. The item click reads that same stored model by position, sends back
 * the project title as projectType and its projectUuid with RESULT_OK, and finishes.
 */
package com.hq88.celsp.activity.capital;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;
import com.hq88.celsp.adapter.CapitalProjectAdapter;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.CapitalDetailModel;
import com.hq88.celsp.model.ProjectList;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SelectProjectActivity extends ActivityFrame {
	
	private ImageView back;
	private ListView projectListview;
	private TextView tv_title;
	private CapitalProjectAdapter capitalProjectAdapter;
	private String capitalUuid;
	/**
	 * Set by onPostExecute and read by the item click handler. Its project list must be in the
	 * same order as the adapter rows for the position index to pick the right project.
	 */
	private CapitalDetailModel capitalContent;
	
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
		setContentView(R.layout.activity_project_list);
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		projectListview = (ListView)findViewById(R.id.project_listview);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		projectListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The project title travels under the key projectType, alongside projectUuid.
				intent.putExtra("projectType", capitalContent.getProjectList().get(position).getTitle());
				intent.putExtra("projectUuid", capitalContent.getProjectList().get(position).getProjectUuid());
				setResult(RESULT_OK, intent);
				finish();
				
			}
			
		});
	}

	@Override
	protected void bindData() {
		tv_title.setText(title);
		if (getIntent() != null) {
			capitalUuid = getIntent().getStringExtra("capitalUuid");
		}
		
		// An empty adapter is attached first so the list has a valid adapter while the request
		// runs; rows are added when the response arrives.
		capitalProjectAdapter = new CapitalProjectAdapter(SelectProjectActivity.this, new ArrayList<ProjectList>());
		projectListview.setAdapter(capitalProjectAdapter);
		
		dialog = createLoadingDialog(SelectProjectActivity.this, "页面加载中");
		dialog.show();
		new AsyncCapitalDetailTask().execute();
	
	}
	private final class AsyncCapitalDetailTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = AppCelsp.getInstance().getApiHead() + getResources().getString(R.string.get_capital_detail_url);
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// If the caller sent no capitalUuid extra this value is null, and it is passed
				// through as is.
				map.put("capitalUuid", capitalUuid);
				//将Map转换为List
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if(map != null && !map.isEmpty()){
					for(Map.Entry<String, String> entry : map.entrySet()){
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
					// If parsing yields no model, reading its code throws, and the catch below
					// still dismisses the loading dialog.
					capitalContent = JsonUtil.parseCapitalDetailJson(result);
					if (capitalContent.getCode() == 1000) {
			
						// Only code 1000 fills the list. 1004 calls secondaryLogin(1), 1001 shows
						// the server message, and any other code leaves the list empty.
						capitalProjectAdapter.addUpdata(capitalContent.getProjectList());
					} else if (capitalContent.getCode() == 1004) {
						secondaryLogin(1);
					}else if(capitalContent.getCode() == 1001){
						Toast.makeText(SelectProjectActivity.this, capitalContent.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		}
	}
}
