/*
 * Lets the user pick an area across up to three levels, each shown in its own ListView, with only
 * one list visible at a time. Each request asks the server for the children of parentUuid,
 * starting at "0". Tapping an item that has children hides the current list, shows the next one
 * and fetches that item's children into it. Tapping an item without children returns the uuids and
 * names chosen so far with result code 1001 and closes the screen. The back key and the back
 * button both step one level up, and close the screen at the first level.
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
import com.hq88.celsp.adapter.AdapterArea;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.AreaItem;
import com.hq88.celsp.model.AreaMessage;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 类描述：地址列表
 */
public class ActivityAddressList extends ActivityFrame{
	
	private ImageView back;
	private TextView tv_title;
	private ListView lv_first_area;
	private ListView lv_secondary_area;
	private ListView lv_third_area;
	private AdapterArea adapterFirstArea;
	private AdapterArea adapterSecondaryArea;
	private AdapterArea adapterThirdArea;
	/**
	 * Shared with the background task, which reads it when it runs. It is set to "0" for the top
	 * level, then to the uuid of each tapped item.
	 */
	private String parentUuid=null;
	private AreaItem areaItem;
	/**
	 * The _f, _s and _t pairs hold the choice made at the first, second and third level. Deeper
	 * choices are added to earlier ones, so a second-level pick also returns the first-level pair.
	 */
	private String areaUuid_f;
	private String areaName_f;
	private String areaUuid_s;
	private String areaName_s;
	private String areaUuid_t;
	private String areaName_t;
	
	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#onCreate(android.os.Bundle)
	 */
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
		// Which list is visible tells the current level. If neither the first nor the second list
		// is visible, the third is taken to be showing.
		if(lv_first_area.getVisibility() == View.VISIBLE){
			finish();
		}else{
			if(lv_secondary_area.getVisibility() == View.VISIBLE){
				lv_secondary_area.setVisibility(View.GONE);
				lv_first_area.setVisibility(View.VISIBLE);
			}else{
				lv_third_area.setVisibility(View.GONE);
				lv_secondary_area.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#secondaryAction(int)
	 */
	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initVariable()
	 */
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine_address_list);
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initView()
	 */
	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_first_area = (ListView) findViewById(R.id.lv_first_area);
		lv_secondary_area = (ListView) findViewById(R.id.lv_secondary_area);
		lv_third_area = (ListView) findViewById(R.id.lv_third_area);
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#initListener()
	 */
	@Override
	protected void initListener() {
		lv_first_area.setOnItemClickListener(new MyOnItemClickListener());
		lv_secondary_area.setOnItemClickListener(new MyOnItemClickListener());
		lv_third_area.setOnItemClickListener(new MyOnItemClickListener());
		
	  	// Repeats the onBackPressed logic so that the on-screen back arrow behaves like the back
	  	// key.
	  	back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lv_first_area.getVisibility() == View.VISIBLE){
					finish();
				}else{
					if(lv_secondary_area.getVisibility() == View.VISIBLE){
						lv_secondary_area.setVisibility(View.GONE);
						lv_first_area.setVisibility(View.VISIBLE);
					}else{
						lv_third_area.setVisibility(View.GONE);
						lv_secondary_area.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.hq88.celsp.activity.base.ActivityFrame#bindData()
	 */
	@Override
	protected void bindData() {
		tv_title.setText(title);
		// "0" asks the server for the top-level areas, which go to the first list, since it is the
		// visible one when the task is built.
		parentUuid = "0";
		new AsyncGetAreaTask().execute();
	}
	
	/**
	 * 
	 * 类描述：异步:获取地址
	 */
	private class AsyncGetAreaTask extends AsyncTask<Void, Void, String>{
		// The list that was visible when the request started: its level receives the reply.
		private final ListView level = lv_first_area.getVisibility() == View.VISIBLE ? lv_first_area
				: lv_secondary_area.getVisibility() == View.VISIBLE ? lv_secondary_area : lv_third_area;

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try{
				Map<String, String> map = new HashMap<String, String>();
				// The single parameter is the parent whose children are wanted. It is read here,
				// on the background thread, not when the task was created.
				map.put("parentUuid", parentUuid);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					Set<String> keySet = map.keySet();
					for (String key : keySet) {
						String value = map.get(key);
						NameValuePair param = new BasicNameValuePair(key, value);
						paramsPairs.add(param);
					}
				}
				// A failed request is printed, and the task returns null to onPostExecute.
				result = SimpleClient.doPost(AppCelsp.getInstance().getApiHead()+getString(R.string.user_getAreaList),paramsPairs);
				Log.i("yafend", "提交:" + paramsPairs.toString());
				Log.i("yafend", "返回" + result);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			try{
				// Any exception while parsing or binding is caught and printed, leaving every list
				// as it was. Replies with a code other than 1000 are ignored without a message.
				AreaMessage areaMessage = JsonUtil.parseAreaMessageJson(result);
				if(areaMessage.getCode()==1000){
					// The result goes to the list that was visible when the request started. The
					// click handler switches visibility before starting the task, so the new level
					// receives the data, even if back was pressed meanwhile.
					if(level == lv_first_area){
						adapterFirstArea = new AdapterArea(ActivityAddressList.this, areaMessage.getAreaList());
						lv_first_area.setAdapter(adapterFirstArea);
					}else{
						if(level == lv_secondary_area){
							adapterSecondaryArea = new AdapterArea(ActivityAddressList.this, areaMessage.getAreaList());
							lv_secondary_area.setAdapter(adapterSecondaryArea);
						}else{
							if(level == lv_third_area){
								adapterThirdArea = new AdapterArea(ActivityAddressList.this, areaMessage.getAreaList());
								lv_third_area.setAdapter(adapterThirdArea);
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * 类描述：条目单击事件
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The id of the clicked list picks the level, and with it the adapter the item is read
			// from.
			switch(parent.getId()){
				case R.id.lv_first_area:
					areaItem = (AreaItem) adapterFirstArea.getList().get(position);
					parentUuid = areaItem.getAreaUuid();
					areaUuid_f = areaItem.getAreaUuid();
					areaName_f = areaItem.getAreaName();
					// A hasChirld value of "1" means the area has sub-areas to fetch; any other
					// value makes this item the final choice.
					if(areaItem.getHasChirld().equals("1")){
						lv_first_area.setVisibility(View.GONE);
						lv_secondary_area.setVisibility(View.VISIBLE);
						new AsyncGetAreaTask().execute();
					}else{
						intent.putExtra("areaUuid_f",areaUuid_f);
						intent.putExtra("areaName_f", areaName_f);
						// Result code 1001 with only the first-level extras. The second- and
						// third-level keys are left out.
						setResult(1001, intent);
						finish();
					}
					break;
				case R.id.lv_secondary_area:
					areaItem = (AreaItem) adapterSecondaryArea.getList().get(position);
					parentUuid = areaItem.getAreaUuid();
					areaUuid_s = areaItem.getAreaUuid();
					areaName_s = areaItem.getAreaName();
					if(areaItem.getHasChirld().equals("1")){
						// The visibility switch happens before the task is created, because the
						// task captures the visible list as its target level.
						lv_third_area.setVisibility(View.VISIBLE);
						lv_secondary_area.setVisibility(View.GONE);
						new AsyncGetAreaTask().execute();
					}else{
						intent.putExtra("areaUuid_f",areaUuid_f);
						intent.putExtra("areaName_f", areaName_f);
						intent.putExtra("areaUuid_s", areaUuid_s);
						intent.putExtra("areaName_s", areaName_s);
						setResult(1001, intent);
						finish();
					}
					break;
				case R.id.lv_third_area:
					areaItem = (AreaItem) adapterThirdArea.getList().get(position);
					// The third level has no deeper list, so this choice always ends the screen.
					// parentUuid is updated but not requested.
					parentUuid = areaItem.getAreaUuid();
					areaUuid_t = areaItem.getAreaUuid();
					areaName_t = areaItem.getAreaName();					
					// A third-level pick returns all three levels, using the first and second
					// pairs stored by earlier clicks.
					intent.putExtra("areaUuid_f",areaUuid_f);
					intent.putExtra("areaName_f", areaName_f);
					intent.putExtra("areaUuid_s", areaUuid_s);
					intent.putExtra("areaName_s", areaName_s);
					intent.putExtra("areaUuid_t", areaUuid_t);
					intent.putExtra("areaName_t", areaName_t);
					setResult(1001, intent);
					finish();
					break;
			}
		}
		
	}

}
