/*
 * Shows welfare items, each row with a circular thumbnail, a title and a claimed-count line whose
 * number is coloured orange. A tap opens a different screen depending on the item's identifying
 * code, and passes the welfare uuid along.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.welfare.LinkWelfareActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.WelfareItemModel;
import com.hq88.celsp.utility.CommonTimeUtils;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterNewsWelfare extends AdapterBase {
	/**
	 * Kept to look up the highlight colour and to start the detail activities.
	 */
	private Context pContext;
	public AdapterNewsWelfare(Context pContext, List pList) {
		super(pContext, pList);
		this.pContext = pContext;
		// One placeholder covers loading, a missing URI and a failed load. RGB_565 with
		// IN_SAMPLE_INT decoding keeps thumbnail bitmaps small.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.showImageOnLoading(R.drawable.head_default_big)
				.cacheInMemory(true) 
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_welfare_temp,
					null);
			holder.tv_welfare_name = (TextView) convertView
					.findViewById(R.id.tv_welfare_name);
			holder.iv_head_img = (CircleImageView) convertView
					.findViewById(R.id.iv_head_img);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final WelfareItemModel mWelfareItemModel = (WelfareItemModel) getItem(position);
		// The image is loaded only when a thumbnail URL is present.
		if (!StringUtils.isEmpty(mWelfareItemModel.getMinImg())) {
			myImageLoader.displayImage(mWelfareItemModel.getMinImg(),
					holder.iv_head_img, options);
		}
		holder.tv_welfare_name.setText(mWelfareItemModel.getTitle());
		
		// num is the text returned by CommonTimeUtils.qianweifenge for the received count.
		String num = CommonTimeUtils.qianweifenge(mWelfareItemModel.getReceiveNo());
		String tvNumber = "已领取"+num+"份";
		SpannableStringBuilder style=new SpannableStringBuilder(tvNumber);
		// The span runs from index 3, just after the three-character prefix, to the index before
		// the final character, so only num is coloured. For example, num "12" gives "已领取12份",
		// length 6, and indices 3 to 5 cover "12".
		style.setSpan(new ForegroundColorSpan(pContext.getResources().getColor(R.color.orange_1_4)),3, tvNumber.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_number.setText(style);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Codes "0" and "1" both open WelfareDetailsActivity, "2" opens
				// SpecialCardWelfareActivity and "3" opens LinkWelfareActivity. Any other code
				// does nothing on tap.
				if (mWelfareItemModel.getIdentifying().equals("0")) {
					Intent intent = new Intent(pContext,
							WelfareDetailsActivity.class);
					intent.putExtra("welfareUuid", mWelfareItemModel.getUuid());
					pContext.startActivity(intent);
				} else if (mWelfareItemModel.getIdentifying().equals("1")) {
					Intent intent = new Intent(pContext,
							WelfareDetailsActivity.class);
					intent.putExtra("welfareUuid", mWelfareItemModel.getUuid());
					pContext.startActivity(intent);
				} else if (mWelfareItemModel.getIdentifying().equals("2")) {
					Intent intent = new Intent(pContext,
							SpecialCardWelfareActivity.class);
					intent.putExtra("welfareUuid", mWelfareItemModel.getUuid());
					pContext.startActivity(intent);
				} else if (mWelfareItemModel.getIdentifying().equals("3")) {
					Intent intent = new Intent(pContext,
							LinkWelfareActivity.class);
					intent.putExtra("welfareUuid", mWelfareItemModel.getUuid());
					pContext.startActivity(intent);
				}
			}

		});
		return convertView;
	}

	/**
	 * Cached in the row tag so recycled rows skip findViewById.
	 */
	private class Holder {
		CircleImageView iv_head_img;
		TextView tv_welfare_name, tv_number;
	}

}
