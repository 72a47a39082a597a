/*
 * Flattens a list of welfare categories into one scrolling list; each category takes getItemCount
 * positions, laid end to end in list order. getCount sums those counts. getItem and
 * getItemViewType both map a flat position back to its category by subtracting each category's
 * start offset in turn. The first position of a category whose getShow is true becomes a disabled
 * header row built from welfare_item_header. Every other position draws a welfare entry, and
 * tapping it opens a screen chosen by the entry's identifying value.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.welfare.LinkWelfareActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.model.CategoryWelfare;
import com.hq88.celsp.model.WelfareItemModel;
import com.hq88.celsp.utility.CommonTimeUtils;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class WelfareCategoryAdapter extends BaseAdapter {
	/**
	 * View type ids must stay between 0 and getViewTypeCount() minus 1, or ListView recycling
	 * fails.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private ArrayList<CategoryWelfare> mListData;
	private LayoutInflater mInflater;
	private ImageLoader myImageLoader;
	private DisplayImageOptions options;
	private Context pContext;

	/**
	 * Initialises the shared ImageLoader singleton with a default configuration. The display
	 * options show service_img_default while loading, for an empty URI and on failure.
	 */
	public WelfareCategoryAdapter(Context context,ArrayList<CategoryWelfare> pData) {
		mListData=pData;
		this.pContext=context;
		mInflater = LayoutInflater.from(context);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		myImageLoader = ImageLoader.getInstance();
		myImageLoader.init(configuration);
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
	 * Appends to the caller's list, which is held directly. New categories go after the existing
	 * ones, so the flat positions of rows already shown do not shift.
	 */
	public void addUpdata(ArrayList<CategoryWelfare> pList){
		mListData.addAll(pList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, categories of 3 and 2 items give a count of 5; a null list gives 0.
		int count = 0;
		if (mListData != null) {
			for (CategoryWelfare category : mListData) {
				count = count + category.getItemCount();
			}
			return count;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		WelfareItemModel model = null;
		int categroyFirstIndex = 0;
		// Example with categories of 3 and 2 items and position 4. In the first category the
		// relative index is 4, which is not below 3, so the offset becomes 3. In the second the
		// index is 1, so that category's getItem(1) is returned.
		if (mListData != null && position >= 0 && position <= getCount()) {
			for (CategoryWelfare category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					return category.getItem(categoryIndex);
				}
				categroyFirstIndex = categroyFirstIndex + size;
			}
		}

		// Reached when the list is null or the position lies past every category, so the caller
		// gets null.
		return model;
	}

	@Override
	public int getItemViewType(int position) {
		int categroyFirstIndex = 0;
		// Same example at position 3. The first category gives index 3, not 0, so the offset moves
		// to 3. The second gives index 0, so its getShow decides between header and item. At
		// position 1 no category yields index 0, so the result is TYPE_ITEM.
		if (mListData != null && position >= 0 && position <= getCount()) {
			for (CategoryWelfare c : mListData) {
				int size = c.getItemCount();
				// get relative position in current category
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex == 0) {
					return c.getShow() ? TYPE_CATEGORY_ITEM : TYPE_ITEM;
				}
				categroyFirstIndex += size;
			}
		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two types give ListView a separate recycle pool for each, so a convertView always
		// arrives built from the layout of the requested type.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells ListView that some rows are disabled, so it asks isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows can be neither clicked nor selected.
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				// A header is only inflated; nothing from its category is bound to it.
				convertView = mInflater.inflate(R.layout.welfare_item_header,null);
			}
			break;

		case TYPE_ITEM:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_welfare, null);
				holder = new ViewHolder();
				holder.welfare_image = (CircleImageView) convertView.findViewById(R.id.welfare_image);
				holder.welfare_title = (TextView) convertView.findViewById(R.id.welfare_title);
				holder.welfare_productName = (TextView) convertView.findViewById(R.id.welfare_productName);
				holder.welfare_num = (TextView) convertView.findViewById(R.id.welfare_num);
				holder.welfare_time = (TextView) convertView.findViewById(R.id.welfare_time);
				holder.line_bg = (LinearLayout) convertView.findViewById(R.id.line_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WelfareItemModel listItem = (WelfareItemModel) getItem(position);
			if (null != listItem) {
				holder.welfare_title.setText(listItem.getProductName());
				holder.welfare_productName.setText(listItem.getTitle());
				// The receive count goes through CommonTimeUtils.qianweifenge before it is placed
				// in the "received N" label.
				String num = CommonTimeUtils.qianweifenge(listItem.getReceiveNo());
				holder.welfare_num.setText("已领取" + num + "份");
				// Status "0" draws the active style with the remote image and dark title text. Any
				// other status draws the overdue background, a fixed local image and grey text.
				if(listItem.getStatus().equals("0")){
					holder.line_bg.setBackgroundResource(R.drawable.welfare_background);
					myImageLoader.displayImage(listItem.getMinImg(), holder.welfare_image, options);
					holder.welfare_productName.setTextColor(pContext.getResources().getColor(R.color.learn_title_text_color));
					// IsOfficial "1" replaces the expiry date with an official-provider label in
					// red. Otherwise the end time follows the expiry prefix as-is.
					if(listItem.getIsOfficial().equals("1")){
						holder.welfare_time.setText("由示例平台官方提供");
						holder.welfare_time.setTextColor(pContext.getResources().getColor(R.color.text_red));
					}else{
						holder.welfare_time.setText("有效期至"+ listItem.getEndTime());
						holder.welfare_time.setTextColor(pContext.getResources().getColor(R.color.learn_summary_text_color));
					}
				}else{
					holder.line_bg.setBackgroundResource(R.drawable.overdue_welfare_bg);
					// A load the recycled row started for an earlier entry must not land over this image.
					myImageLoader.cancelDisplayTask(holder.welfare_image);
					holder.welfare_image.setImageResource(R.drawable.overdue_image);
					holder.welfare_productName.setTextColor(pContext.getResources().getColor(R.color.learn_summary_text_color));
					holder.welfare_time.setTextColor(pContext.getResources().getColor(R.color.learn_summary_text_color));
					
					if(listItem.getIsOfficial().equals("1")){
						holder.welfare_time.setText("由示例平台官方提供");
					}else{
						holder.welfare_time.setText("有效期至"+ listItem.getEndTime());
					}
				}
			}

			// The listener is replaced on each bind so a recycled row routes to its current entry.
			// Identifying "0" and "1" open WelfareDetailsActivity, "2" opens
			// SpecialCardWelfareActivity and "3" opens LinkWelfareActivity; any other value does
			// nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listItem.getIdentifying().equals("0")){
						Intent intent=new Intent(pContext,WelfareDetailsActivity.class);
						intent.putExtra("welfareUuid",listItem.getUuid());
						pContext.startActivity(intent);
					}else if(listItem.getIdentifying().equals("1")){
						Intent intent=new Intent(pContext,WelfareDetailsActivity.class);
						intent.putExtra("welfareUuid",listItem.getUuid());
						pContext.startActivity(intent);
					}else if(listItem.getIdentifying().equals("2")){
						Intent intent=new Intent(pContext,SpecialCardWelfareActivity.class);
						intent.putExtra("welfareUuid",listItem.getUuid());
						pContext.startActivity(intent);
					}else if(listItem.getIdentifying().equals("3")){
						Intent intent=new Intent(pContext,LinkWelfareActivity.class);
						intent.putExtra("welfareUuid",listItem.getUuid());
						pContext.startActivity(intent);
					}
				}
			});

			break;
		}
		return convertView;
	}

	/**
	 * Caches an item row's child views; header rows get no holder and no tag.
	 */
	private class ViewHolder {
		CircleImageView welfare_image;
		TextView welfare_title;
		TextView welfare_productName;
		TextView welfare_num;
		TextView welfare_time;
		LinearLayout line_bg;
	}

}
