/*
 * Adapter for a list of applicant registrations, showing each applicant's avatar, name, position,
 * company and registration time. When the inherited list is null, getCount reports one row and
 * getView returns a "no content" placeholder, so an empty state still renders. addUpdata appends
 * items and refreshes the list in one call.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.RegistrationListItem;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金会报名列表的适配器
 */
public class CapitalAapplyListListAdapter extends AdapterBase {
	private Context context;

	public CapitalAapplyListListAdapter(Context pContext, List pList) {
		super(pContext, pList);
		context = pContext;
		// Avatars fall back to a default head on an empty URL or a failed load. RGB_565 and
		// IN_SAMPLE_INT reduce the memory each bitmap takes. Resetting before loading keeps a
		// recycled row from briefly showing the previous avatar, and loaded images fade in over
		// 500 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	/**
	 * Appends through the base adapter and then notifies, so callers do not need to call
	 * notifyDataSetChanged themselves.
	 */
	public void addUpdata(ArrayList<RegistrationListItem> list) {
		addList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder is inflated fresh on every call and never cached, because convertView is
		// not used on this path.
		if (getList() == null) {
			return LayoutInflater.from(this.context).inflate(
					R.layout.item_capital_apply_nocontent, null);
		} else {
			ViewHolder viewHolder;
			// Views are looked up once per inflated row and cached in the ViewHolder on the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.item_capital_apply_list, null);
				viewHolder.view_capital_apply_myHead = (CircleImageView) convertView
						.findViewById(R.id.view_capital_apply_myHead);
				viewHolder.tv_capital_apply_name = (TextView) convertView
						.findViewById(R.id.tv_capital_apply_name);
				viewHolder.tv_capital_apply_position = (TextView) convertView
						.findViewById(R.id.tv_capital_apply_position);
				viewHolder.tv_capital_apply_company_name = (TextView) convertView
						.findViewById(R.id.tv_capital_apply_company_name);
				viewHolder.tv_capital_apply_time = (TextView) convertView
						.findViewById(R.id.tv_capital_apply_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RegistrationListItem applicant = (RegistrationListItem) getItem(position);
			// A null item leaves the row's views unchanged from whatever they showed before.
			if (applicant != null) {
				viewHolder.tv_capital_apply_name.setText(applicant
						.getTruename());
				// The position is wrapped in full-width parentheses; for example, "Manager" is
				// shown as "（Manager）".
				viewHolder.tv_capital_apply_position.setText("（"+applicant
						.getPosition()+"）");
				viewHolder.tv_capital_apply_company_name.setText(applicant
						.getCompany());
				viewHolder.tv_capital_apply_time.setText(applicant
						.getRegistrationTime());
				myImageLoader.displayImage(applicant.getImg(),
						viewHolder.view_capital_apply_myHead, options);
			}
			return convertView;
		}

	}

	@Override
	public int getCount() {
		// Paired with getView: a null list counts as one row so that the placeholder is displayed.
		if (getList() == null) {
			return 1;
		} else {
			return super.getCount();
		}
	}

	private class ViewHolder {
		CircleImageView view_capital_apply_myHead;
		TextView tv_capital_apply_name;
		TextView tv_capital_apply_position;
		TextView tv_capital_apply_company_name;
		TextView tv_capital_apply_time;
	}
}
