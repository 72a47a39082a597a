/*
 * Shows the user's welfare entries with an image and two text lines, and opens screens about an
 * entry from three tap targets. It builds on AdapterBase, using the list, context and image loader
 * that class holds, and adds only display options and click routing. The result button opens
 * ReceiveResultsActivity. The details button and the row body both open a details screen. Each
 * target passes the entry's uuid as the "welfareUuid" extra.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.welfare.ReceiveResultsActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.MyWelfareItem;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyWelfareAdapter extends AdapterBase {
	private DisplayImageOptions options;
	private Context pConext;
	/**
	 * Display options show service_img_default while loading, for an empty URI and on failure.
	 * This class does not initialise an ImageLoader itself; it uses the inherited myImageLoader.
	 */
	public MyWelfareAdapter(Context pContext, List pList) {
		super(pContext, pList);
		this.pConext=pContext;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(
				R.drawable.service_img_default).showImageOnFail(
				R.drawable.service_img_default).showImageOnLoading(
				R.drawable.service_img_default).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	/**
	 * Appends through AdapterBase.addList, then redraws so the new rows appear.
	 */
	public void addUpdata(ArrayList<MyWelfareItem> list){
		addList(list);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The ViewHolder stored as the tag on first inflation lets a recycled row skip the view
		// lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_welfare,null);
			viewHolder.welfare_image = (CircleImageView) convertView.findViewById(R.id.welfare_image);
			viewHolder.welfare_title = (TextView) convertView.findViewById(R.id.welfare_title);
			viewHolder.welfare_productName = (TextView) convertView.findViewById(R.id.welfare_productName);
			viewHolder.welfare_result = (TextView) convertView.findViewById(R.id.welfare_result);
			viewHolder.dtails = (TextView) convertView.findViewById(R.id.dtails);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Entries are cast to MyWelfareItem, so the list given to the constructor must hold only
		// that type.
		final MyWelfareItem listItem = (MyWelfareItem) getList().get(position);
		if (null != listItem) {
			myImageLoader.displayImage(listItem.getMinImg(), viewHolder.welfare_image, options);
			viewHolder.welfare_title.setText(listItem.getProductName());
			viewHolder.welfare_productName.setText(listItem.getTitle());
		}
		// All three listeners are replaced on every bind and each captures this call's listItem,
		// so a recycled row opens the entry it now shows, not the one it showed before.
		viewHolder.welfare_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(pConext, ReceiveResultsActivity.class);
				intent.putExtra("welfareUuid", listItem.getUuid());
				pConext.startActivity(intent);
			}
		});
		viewHolder.dtails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Identifying "0" and "1" both lead to WelfareDetailsActivity, and every other
				// value opens SpecialCardWelfareActivity. So an entry marked "3" opens the
				// special-card screen from this button but the details screen from the row body
				// below.
				if ("0".equals(listItem.getIdentifying())) {
					Intent intent = new Intent();
					intent.putExtra("welfareUuid", listItem.getUuid());
					intent.setClass(pConext, WelfareDetailsActivity.class);
					pConext.startActivity(intent);
				} else if ("1".equals(listItem.getIdentifying())) {
					Intent intent = new Intent();
					intent.putExtra("welfareUuid", listItem.getUuid());
					intent.setClass(pConext, WelfareDetailsActivity.class);
					pConext.startActivity(intent);
				} else{
					Intent intent = new Intent();
					intent.putExtra("welfareUuid", listItem.getUuid());
					intent.setClass(pConext, SpecialCardWelfareActivity.class);
					pConext.startActivity(intent);
				}
			}
		});

		// A tap elsewhere on the row opens the details: SpecialCardWelfareActivity for identifying
		// "2", WelfareDetailsActivity otherwise.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("welfareUuid", listItem.getUuid());
				intent.setClass(pConext, "2".equals(listItem.getIdentifying()) ? SpecialCardWelfareActivity.class : WelfareDetailsActivity.class);
				pConext.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		CircleImageView welfare_image;
		TextView welfare_title;
		TextView welfare_productName;
		TextView welfare_result;
		TextView dtails;
	}

}
