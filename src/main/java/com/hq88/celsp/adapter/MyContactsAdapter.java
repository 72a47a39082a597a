/*
 * Lists contacts and pending contact requests, each row showing avatar, name and position, and
 * lets the user accept a pending request from its row. getView treats a row as pending when
 * isAccept is "0" and wires its button to start an AsyncAcceptApplyContactTask. The task posts the
 * session uuid and ticket from the "celsp" preferences, plus the requester's userUuid. On reply
 * code 1000 it flips that entry to "1" and refreshes, so the next getView draws the row as
 * accepted. The list passed to the constructor is held directly, not copied, and addUpdata appends
 * to that same list.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.ModelBase;
import com.hq88.celsp.model.MyContactsItem;
import com.hq88.celsp.utility.JsonUtil;
import com.hq88.celsp.utility.SimpleClient;
import com.hq88.celsp.utility.ToastHelper;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyContactsAdapter extends BaseAdapter {
	/**
	 * Preferences file "celsp"; the background task reads the session uuid and ticket from it for
	 * every accept request.
	 */
	private SharedPreferences pref;
	private Context pConext;
	protected ImageLoader myImageLoader;
	private DisplayImageOptions options;
	private ArrayList<MyContactsItem> contactsList;
	/**
	 * Hand-off slot written by a row's click handler immediately before it creates a task.
	 */
	private String userUuid;
	private int acceptPosition;
	
	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Initialises the shared ImageLoader singleton with a default configuration. The display
	 * options show head_default_big while loading, for an empty URI and on failure, cache in
	 * memory and on disk, decode as RGB_565 and fade in over 500 ms.
	 */
	public MyContactsAdapter(Context pContext, ArrayList<MyContactsItem> contactsList) {
		this.pConext = pContext;
		this.contactsList = contactsList;
		pref = pConext.getSharedPreferences("celsp", Context.MODE_PRIVATE);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(pConext);
		myImageLoader = ImageLoader.getInstance();
		myImageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.head_default_big).showImageOnFail(
				R.drawable.head_default_big).showImageOnLoading(
				R.drawable.head_default_big).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}
	
	/**
	 * Appends a further page to the held list and redraws; an empty page leaves the rows unchanged
	 * but still triggers a redraw.
	 */
	public void addUpdata(ArrayList<MyContactsItem> list){
		contactsList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(pConext).inflate(R.layout.item_my_contact, null);
			viewHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txt_postion = (TextView) convertView.findViewById(R.id.txt_postion);
			viewHolder.txt_tips = (TextView) convertView.findViewById(R.id.txt_tips);
			viewHolder.txt_add = (TextView) convertView.findViewById(R.id.txt_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MyContactsItem listItem = contactsList.get(position);
		if(null != listItem){
			myImageLoader.displayImage(listItem.getImagePath(), viewHolder.iv_head, options);
			viewHolder.txt_name.setText(listItem.getTrueName());
			viewHolder.txt_postion.setText(listItem.getPosition());
			// Only the exact string "0" counts as pending; any other value, including null, falls
			// to the accepted branch.
			if("0".equals(listItem.getIsAccept())){
				viewHolder.txt_add.setBackgroundResource(R.drawable.apply_image);
				viewHolder.txt_add.setText("接受申请");
				viewHolder.txt_add.setTextColor(pConext.getResources().getColor(R.color.white));
				viewHolder.txt_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Each task copies these fields when it is made, so a tap on another row
						// before it finishes does not change its row.
						userUuid = listItem.getUserUuid();
						acceptPosition=position;
						new AsyncAcceptApplyContactTask().execute();
					}
				});
			}else{
				// A recycled row may come from a pending entry, so this branch must clear that
				// entry's background and click listener, or an accepted row would still send
				// accept requests.
				viewHolder.txt_add.setBackgroundResource(0);
				viewHolder.txt_add.setText("已接受");
				viewHolder.txt_add.setTextColor(pConext.getResources().getColor(R.color.black_textview));
				viewHolder.txt_add.setOnClickListener(null);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so rebinding a recycled row skips the view lookups.
	 */
	static final class ViewHolder {
		CircleImageView iv_head;
		TextView txt_name;
		TextView txt_postion;
		TextView txt_tips;
		TextView txt_add;
	}
	
	private void showMsg(String pMsg) {
		ToastHelper.makeText(pConext, pMsg, 2000)
				   .setAnimation(R.style.PopToast).show();
	}
	
	private final class AsyncAcceptApplyContactTask extends AsyncTask<Void, Void, String> {
		private final String userUuid = MyContactsAdapter.this.userUuid;
		private final int acceptPosition = MyContactsAdapter.this.acceptPosition;
		@Override
		protected String doInBackground(Void... params) {
			// Stays null if building the request or the POST throws, and onPostExecute ignores a
			// null result, so a failed request shows no message at all.
			String result = null;
			try {
				final String url = AppCelsp.getInstance().getApiHead()
				+ AppCelsp.getInstance().getResources().getString(R.string.contacts_acceptApply);
				final HashMap<String, String> map = new HashMap<String, String>();
				// A missing preference key is sent as an empty string rather than left out.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket",pref.getString("ticket", ""));
				map.put("userUuid", userUuid);
				List<NameValuePair> paramsPairs=new ArrayList<NameValuePair>();
				if(null!=map&&!map.isEmpty()){
					for(Map.Entry<String,String> entry:map.entrySet()){
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result=SimpleClient.doPost(url, paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (null != result) {
				try {
					ModelBase reply = JsonUtil.parseModelBaseJson(result);
					if (null != reply) {
						// Code 1000 means the request was accepted: the entry at the copied
						// position is marked "1", and notifyDataSetChanged redraws it with the
						// accepted label. Any other code only shows the server's message and
						// leaves the row pending.
						if(1000 == reply.getCode()){
							showMsg(reply.getMessage());
							contactsList.get(acceptPosition).setIsAccept("1");
							notifyDataSetChanged();
						}else{
							showMsg(reply.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
