/*
 * Shows the user's messages, putting a date header above only the first message of each date. Each
 * message is shown either as plain text (type "1") or as an image card with a "show more" line and
 * an arrow. getSectionForPosition gives a row's date, and getPositionForSection gives the first
 * index with that date. getView compares the two to decide whether the header is shown. Any
 * exception while binding is caught and printed, and the view is still returned.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.MineNewMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdapterMineNewMessage extends AdapterBase {

	private int width;
	private int height;

	public AdapterMineNewMessage(Context pContext, List pList) {
		super(pContext, pList);

		WindowManager wm = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth() - 60;
		// Image height is a third of the display width minus 60 pixels. For example, 1080 gives
		// 1020, so the height is 340.
		height = (int) (width * 1.0f / 3);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_image_learn_1and3)
				.showImageForEmptyUri(R.drawable.def_image_learn_1and3)
				.showImageOnFail(R.drawable.def_image_learn_1and3)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.adapter_mine_new_message, null);
			holder.iv_new_message_main = (ImageView) view
					.findViewById(R.id.iv_new_message_main);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_message_title = (TextView) view
					.findViewById(R.id.tv_message_title);
			holder.tv_new_message_detail = (TextView) view
					.findViewById(R.id.tv_new_message_detail);
			ViewGroup.LayoutParams lp = holder.iv_new_message_main
					.getLayoutParams();
			lp.height = height;
			holder.iv_new_message_main.setLayoutParams(lp);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		try {
			MineNewMessageInfo mine_new_message_info = (MineNewMessageInfo) getList()
					.get(position);
			// The header appears only if this row is the first index holding its date. For
			// example, with dates [A, A, B], rows 0 and 2 show a header and row 1 does not. Items
			// must be grouped by date for each date to show a single header.
			String date = getSectionForPosition(position);
			// 只在同一日期的第一条消息上显示日期
			if (position == getPositionForSection(date)) {
				holder.tv_date.setVisibility(View.VISIBLE);
				holder.tv_date.setText(mine_new_message_info.getDate());
			} else {
				holder.tv_date.setVisibility(View.GONE);
			}
			holder.tv_message_title.setText(mine_new_message_info.getTitle());
			// Type "1" is text-only: the image is hidden and the arrow is removed. Every other
			// type is given the image, the fixed "show more" text and the arrow.
			if("1".equals(mine_new_message_info.getType())){
				holder.iv_new_message_main.setVisibility(View.GONE);
				holder.tv_new_message_detail.setCompoundDrawables(null, null, null,
						null);//取消后面箭头
				holder.tv_new_message_detail.setText(mine_new_message_info.getContent());
			}else{
				holder.iv_new_message_main.setVisibility(View.VISIBLE);
				holder.tv_new_message_detail.setText(mContext.getResources().getString(R.string.click_to_show_more));
				myImageLoader.displayImage(mine_new_message_info.getImg(), holder.iv_new_message_main, options);
				
				Drawable img_off = mContext.getResources().getDrawable(
						R.drawable.btn_new_message_more);
				// setCompoundDrawables draws a drawable only once its bounds are set, so the arrow
				// is given its intrinsic minimum size first.
				img_off.setBounds(0, 0, img_off.getMinimumWidth(),
						img_off.getMinimumHeight());
				holder.tv_new_message_detail.setCompoundDrawables(null, null, img_off,
						null);
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private class Holder {
		ImageView iv_new_message_main;
		TextView tv_date;
		TextView tv_message_title;
		TextView tv_new_message_detail;
	}

	/**
	 * A linear scan for the first item whose date equals the argument. It returns -1 when there is
	 * no match. It is called once for every bound row, so binding costs grow with the list length.
	 */
	public int getPositionForSection(String sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			MineNewMessageInfo mine_new_message_info = (MineNewMessageInfo) getList()
					.get(i);
			String sortStr = mine_new_message_info.getDate();
			if (sortStr.equals(sectionIndex)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns an empty string when there is no list. Otherwise it returns the date of the item at
	 * this position, which getView uses as the section key.
	 */
	public String getSectionForPosition(int position) {
		if (getList() != null)
			return ((MineNewMessageInfo) getList().get(position)).getDate();
		else
			return "";

	}
}
